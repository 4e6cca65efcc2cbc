/*
 * Maps a camera center in full-map pixels to a center for a smaller parallax tile layer, so the
 * layer scrolls proportionally. The map size is given in tiles, and the layer's own size is read
 * from its "width" and "height" properties, which must hold integer strings.
 */
package com.ixronix.render;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class ParallaxLayer {

	private TiledMapTileLayer layer;
	private float tileSize;
	
	public float widthMax;
	public float heightMax;
	public float width;
	public float height;
	
	public ParallaxLayer(TiledMapTileLayer layer, int widthMax, int heightMax, float tileSize){
		this.layer = layer;
		this.tileSize = tileSize;
		
		this.widthMax = widthMax;
		this.heightMax = heightMax;
		
		this.width = Integer.valueOf((String)layer.getProperties().get("width"));
		this.height= Integer.valueOf((String)layer.getProperties().get("height"));

	}
	
	public float getParallaxCenterX(float x, float viewWidth){
		float oneHalfViewWidth = viewWidth/2;
		// Linear map from the scrollable range of the full map onto that of the layer: with
		// tileSize 32, widthMax 100, width 50 and a view 800 wide, x = 400 gives 400 and x = 2800
		// gives 2400/2400 × 800 + 400 = 1200. The full map must be wider than the view, or the
		// divisor is zero.
		return (x-oneHalfViewWidth)/((widthMax*tileSize) - viewWidth) * (width*tileSize-viewWidth) + oneHalfViewWidth;
	}
	
	public float getParallaxCenterY(float y, float viewHeight){
		float oneHalfViewHeight = viewHeight/2;
		return (y-oneHalfViewHeight)/((heightMax*tileSize) - viewHeight) * (height*tileSize-viewHeight) + oneHalfViewHeight;
	}
	
	public TiledMapTileLayer getLayer(){
		return layer;
	}
	
	/**
	 * Returns the zoom unchanged.
	 */
	public float getZoom(float z){
		return z;
	}
}
