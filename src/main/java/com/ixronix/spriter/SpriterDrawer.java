package com.ixronix.spriter;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.brashmonkey.spriter.Drawer;
import com.brashmonkey.spriter.Entity;
import com.brashmonkey.spriter.Loader;
import com.brashmonkey.spriter.Player;
import com.brashmonkey.spriter.Timeline;

import java.util.Iterator;

/**
 * A simple {@link Drawer} implementation which uses a {@link ShapeRenderer} for drawing shapes and lines and 
 * draws the {@link Sprite}s of the given {@link Loader} with a {@link SpriteBatch}.
 */
public class SpriterDrawer extends Drawer<Sprite>{
	SpriteBatch batch;
	ShapeRenderer renderer;
	/** Colour the sprites are drawn with; the object's own alpha is multiplied by a. */
	public float r = 1, g = 1, b = 1, a = 1;
	
	public SpriterDrawer(Loader<Sprite> loader, SpriteBatch batch, ShapeRenderer renderer) {
		super(loader);
		this.batch = batch;
		this.renderer = renderer;
	}

	/**
	 * Sets the colour of shapes drawn through the ShapeRenderer.
	 */
	@Override
	public void setColor(float r, float g, float b, float a){
		renderer.setColor(r, g, b, a);
	}

	public void setSpriteColor(float r, float g, float b, float a){
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/**
	 * Every object with a file is passed through each non-null map of a {@link SpriterPlayer}'s
	 * characterMaps in slot order. An object mapped to no file, or to one not loaded, is not drawn.
	 */
	@Override
	public void draw(Player player){
		Entity.CharacterMap[] maps = player instanceof SpriterPlayer ? ((SpriterPlayer) player).characterMaps : null;
		Iterator<Timeline.Key.Object> it = player.objectIterator();
		while(it.hasNext()){
			Timeline.Key.Object object = it.next();
			if(!object.ref.hasFile()) continue;
			if(maps != null){
				for(Entity.CharacterMap map: maps){
					if(map != null) object.ref.set(map.get(object.ref));
				}
			}
			if(object.ref.hasFile() && this.loader.get(object.ref) != null) this.draw(object);
		}
	}

	@Override
	public void rectangle(float x, float y, float width, float height) {
		renderer.rect(x, y, width, height);
	}

	@Override
	public void line(float x, float y, float x2, float y2) {
		renderer.line(x, y, x2, y2);
	}

	@Override
	public void circle(float x, float y, float radius) {
		renderer.circle(x, y, radius);
	}

	/**
	 * Pivot is a fraction of the sprite size. It is turned into a pixel origin, and x and y are
	 * shifted so the pivot lands on object.position: width 40 and pivot 0.5 give origin 20 and x =
	 * position - 20. Rotation and scale happen about that origin.
	 */
	@Override
	public void draw(Timeline.Key.Object object) {
		Sprite sprite = this.loader.get(object.ref);
		
		float originX = sprite.getWidth() * object.pivot.x;
		float x = object.position.x - originX;
		float originY = sprite.getHeight() * object.pivot.y;
		float y = object.position.y - originY;
		
		sprite.setX(x);
		sprite.setY(y);
		sprite.setOrigin(originX, originY);
		sprite.setRotation(object.angle);
		// Object alpha is multiplied by the drawer's current alpha.
		sprite.setColor(r, g, b, object.alpha * a);
		sprite.setScale(object.scale.x, object.scale.y);
		sprite.draw(batch);
	}
}
