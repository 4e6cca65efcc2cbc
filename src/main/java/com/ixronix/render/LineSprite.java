/*
 * Draws a textured line from a physics body, or from a fixed offset, out along an angle, and finds
 * where it stops. Each update() sets the start point in pixels and, while ray casting is on, casts
 * a Box2D ray to move the end point to the nearest accepted fixture. render() then fires the
 * contact callback at a limited rate and tiles or stretches animation frames along the line. The
 * instance is poolable: reset() clears the per-use state and detaches it from the render tree.
 */
package com.ixronix.render;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;
import com.ixronix.entities.FixtureInfo;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class LineSprite implements RenderItem, Pool.Poolable{

	public static interface ContactCallback {
		public void contact(Fixture fix);
	}
	
	/**
	 * Threshold on the squared pixel length of the ray, below which no ray cast is made.
	 */
	private static final float epsilon = 0.003f;

	/**
	 * Box2D reports hits in no fixed order, but returning the hit's fraction clips the ray there,
	 * so later reports are only closer hits; endPoint therefore ends at the nearest accepted hit,
	 * converted to pixels.
	 */
	final RayCastCallback rayCallBack = new RayCastCallback() {
		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
			boolean accept = true;
			// With no end filter every fixture is accepted; otherwise category and mask must match
			// both ways and the group indices must be equal.
			if(endFixtureInfo != null) {
				if((endFixtureInfo.getCategoryBits() & fixture.getFilterData().maskBits) == 0)
					accept = false;
				if((endFixtureInfo.getMaskBits() & fixture.getFilterData().categoryBits) == 0)
					accept = false;
				if(endFixtureInfo.getGroup() != fixture.getFilterData().groupIndex)
					accept = false;
			}
			
			if(accept){
				// A contacted fixture is only recorded when a callback is set, so render() never
				// calls a null callback.
				if(contactCallback != null){
					// if current is further from source than new
					if(contactedEndFixture != null) {
						// Keeps whichever candidate lies closer to the ray's start, compared in
						// world units.
						if(Math.sqrt(Math.pow((startPointWorldCoord.x - contactedEndPoint.x),2) + Math.pow((startPointWorldCoord.y - contactedEndPoint.y),2)) > Math.sqrt(Math.pow((startPointWorldCoord.x - point.x),2) + Math.pow((startPointWorldCoord.y - point.y),2)) ) {
							contactedEndFixture = fixture;
							contactedEndPoint.set(point);
						}
					}
					else {
						contactedEndFixture = fixture;
						contactedEndPoint.set(point);
					}
				}
				endPoint.x = point.x*Tweaks.PPM; 
				endPoint.y = point.y*Tweaks.PPM;
				// Returning -1 makes Box2D ignore this fixture and continue the ray unchanged.
				return fraction;
			}else return -1;
		}
	};

	/**
	 * Batch drawn into by render(); it must already be begun by the caller.
	 */
	SpriteBatch sb;
	private World world;
	private Body startBody = null;
	private ContactCallback contactCallback = null;
	private int minAttackPeriodFrames = 0;
	private int lastAttackFrame = 0;
    private Animation startAni = null;
    private Animation endAni = null;
    private Animation[] middleAni = null;
    private Animation[] animationsToUpdate = null;
    
    /**
     * Holds the tree links and camera for this item; the transform fields in it are unused here.
     */
    RenderItemHelper.Vars render = new RenderItemHelper.Vars();

	private float scale = 1.0f;
	/**
	 * Line direction in radians, measured from the positive x axis.
	 */
	float angle = 0;
	/**
	 * Share of the start-to-end distance that is drawn; at its default of 0 nothing is drawn until
	 * setRaycastEnd() sets it.
	 */
	float fractionOfTotalLength = 0;
	/**
	 * Ray length in pixels, used when no fixture is hit.
	 */
	float maxLength = 1000f;
	boolean isRaytracing = true;
	boolean stretchMiddle = false;
	
	float startOffsetX = 0;
	float startOffsetY = 0;
	
	float r = 1;
	float g = 1;
	float b = 1;
	float alpha = 1;
	
	private Vector2 startPoint = new Vector2(0,0);
	private Vector2 endPoint = new Vector2(0,0);
	private Fixture contactedEndFixture = null;
	private Vector2 contactedEndPoint = new Vector2(0,0);
	private FixtureInfo endFixtureInfo = null;

	private Vector2 startPointWorldCoord = new Vector2(0,0);
	private Vector2 endPointWorldCoord = new Vector2(0,0);
	
	public LineSprite(World world, SpriteBatch sb, Body startBody){
		this.sb = sb;
		this.startBody = startBody;
		this.world = world;
	}
	
	public Body getBody(){
		return startBody;
	}

	public Vector2 getStartPosition(){
		return startPoint;
	}
	public Vector2 getEndPosition(){
		return endPoint;
	}
	
	public void setContactCallback(ContactCallback cc, int minAttackPeriodFrames){
		this.contactCallback = cc;
		this.minAttackPeriodFrames = minAttackPeriodFrames;
	}

	public void setStartBody(Body body){
		startBody = body;
	}
	
	/**
	 * Switches to tiled mode; start and end may be null, but middle must hold at least one
	 * animation, because render() falls back to it and cycles through it.
	 */
	public void setAnimations(Animation start, Animation[] middle, Animation end, Animation[] updateAll, float scale){
		this.startAni = start;
		this.middleAni = middle;
		this.endAni = end;
		this.animationsToUpdate = updateAll;
		this.scale = scale;
		stretchMiddle = false;
	}

	/**
	 * Stretch mode draws this one animation's frame widened to the whole line length, and it is
	 * also the only animation advanced by update().
	 */
	public void setStretchAnimation(Animation ani, float scale) {
		middleAni = new Animation[1];
		middleAni[0] = ani;
		this.animationsToUpdate = middleAni;
		this.scale = scale;
		stretchMiddle = true;
	}
	
	public float getScale(){
		return scale;
	}

	/**
	 * Offset in pixels from the start body's position, or the absolute start point when there is
	 * no body.
	 */
	public void setStartOffset(float startOffsetX, float startOffsetY) {
		this.startOffsetX = startOffsetX;
		this.startOffsetY = startOffsetY;
	}

	public void setMaxLength(float length) {
		maxLength = length;
	}
	
	public void setRaycastEnd(float angle, float fractionOfTotalLength) {
		this.angle = angle;
		this.fractionOfTotalLength = fractionOfTotalLength;
		isRaytracing = true;
	}
	
	public float getAngle(){
		return angle;
	}
	
	public float getFractionOfTotalLength(){
		return fractionOfTotalLength;
	}
	
	/**
	 * Fixes the end in pixels and stops ray casting, so later updates keep this end point;
	 * freezeEnd() instead keeps whatever end point the last cast left.
	 */
	public void setEnd(float x, float y) {
		endPoint.x = x;
		endPoint.y = y;
		isRaytracing = false;
	}
	
	public void freezeEnd()
	{
		isRaytracing = false;
	}
	
	public void setEndFixtureInfo(FixtureInfo info) {
		endFixtureInfo = info;
	}
	
	@Override
	public void reset() {
		// Animations, scale and the end fixture filter are kept for the next use; only the per-use
		// state below is cleared.
		setStartBody(null);
		if(animationsToUpdate != null)
		 	for(int i=0; i<animationsToUpdate.length; i++)
		 		animationsToUpdate[i].resetButKeepFrames();
		RenderItemHelper.detach(this);
		
		angle = 0;
		fractionOfTotalLength = 0;
		maxLength = 1000f;
		isRaytracing = true;
		
		startOffsetX = 0;
		startOffsetY = 0;
		
		r = 1;
		g = 1;
		b = 1;
		alpha = 1;
		
		endPoint.x = 0;
		endPoint.y = 0;
		
		contactCallback = null;
		contactedEndFixture = null;
		minAttackPeriodFrames = 0;
		lastAttackFrame = 0;
	}

	public void update(float dt) {
		startPoint.x = startBody == null ? startOffsetX : startBody.getPosition().x*Tweaks.PPM + startOffsetX;
		startPoint.y = startBody == null ? startOffsetY : startBody.getPosition().y*Tweaks.PPM + startOffsetY;
		
		// If nothing is hit, the end point stays at maxLength along the angle.
		if (isRaytracing) {
			endPoint.x = startPoint.x + maxLength*MathUtils.cos(angle);
			endPoint.y = startPoint.y + maxLength*MathUtils.sin(angle);
			
			// A zero-length ray, such as one with maxLength 0, skips the ray cast and leaves the
			// end on the start point.
			if((startPoint.x - endPoint.x)*(startPoint.x - endPoint.x) +
				(startPoint.y - endPoint.y)*(startPoint.y - endPoint.y) > epsilon)
			{
				
				startPointWorldCoord.x = startPoint.x/Tweaks.PPM;
				startPointWorldCoord.y = startPoint.y/Tweaks.PPM;
				endPointWorldCoord.x = endPoint.x/Tweaks.PPM;
				endPointWorldCoord.y = endPoint.y/Tweaks.PPM;
				// Cleared before each cast so that only hits from this step reach render().
				contactedEndFixture = null;
				world.rayCast(rayCallBack, startPointWorldCoord, endPointWorldCoord);
			}
		}
		
		// animations
		if(animationsToUpdate != null)
			for(int i=0; i<animationsToUpdate.length; i++)
		 		animationsToUpdate[i].update(dt);
		 
	}
	
	@Override
	public void render(Matrix3 parentTrans, float pAlpha) {
		// Rate limit on contacts: with minAttackPeriodFrames 10 and a last contact at frame 5, the
		// callback fires again no sooner than frame 15; a hit seen in between is dropped, and the
		// next cast clears it anyway.
		if(contactedEndFixture != null && Game.currFrame - lastAttackFrame >= minAttackPeriodFrames){
			contactCallback.contact(contactedEndFixture);
			lastAttackFrame = Game.currFrame;
			contactedEndFixture = null;
		}
		
		// Skips drawing when the combined own and parent alpha is nearly zero, but only after
		// contacts have been handled.
		if(alpha*pAlpha > 0.001){
	        Animation startAni = this.startAni;
	        int iAni = 0;
	        
	        // Without a start animation, tiling begins with middleAni[0] and the next piece uses
	        // index 1; with one, iAni starts at -1 so the first middle piece is middleAni[0].
	        if(startAni == null){
	        	startAni = middleAni[0];
	        }else
	        	iAni = -1;
	        
	        // The first piece's frame size is used to space and size every piece, including the
	        // end piece.
	        float widthAni =  startAni.getFrame().getRegionWidth();
	        float heightAni =  startAni.getFrame().getRegionHeight();
	        
	        float length = (float)Math.sqrt((startPoint.x - endPoint.x)*(startPoint.x - endPoint.x) +
	                					(startPoint.y - endPoint.y)*(startPoint.y - endPoint.y)) * fractionOfTotalLength;
	
	        // Whole pieces that fit; for example a length of 100 with frame width 16 and scale 2
	        // gives 100/32 = 3 pieces, and the remainder is left undrawn.
	        int num = (int)(length / (scale*widthAni));
	
	        sb.setColor(r,g,b,alpha*pAlpha);
	        
	        if(stretchMiddle) {
	        	float drawPointX = startPoint.x;
	        	float drawPointY = startPoint.y;
	        	// The region is widened to the line length and drawn with its origin at the left
	        	// middle, so it rotates around the start point.
	        	startAni.getFrame().setRegionWidth((int)length);
	        	sb.draw(startAni.getFrame(), drawPointX, drawPointY - heightAni /2f, 0, heightAni/2f, length, heightAni, scale, scale, MathUtils.radiansToDegrees*angle);
	        }else
		        if (num > 0){
		            for( int i=0; i < num; i++ ){
		                // Piece i is centered at (i + 0.5) scaled widths along the line, so the
		                // pieces sit edge to edge from the start point.
		                float drawPointX = startPoint.x + scale*(i + 0.5f)*widthAni*(float)Math.cos(angle);
		                float drawPointY = startPoint.y + (i + 0.5f)*widthAni*scale*(float)Math.sin(angle);
		
		                sb.draw(startAni.getFrame(),
		    	   					drawPointX - widthAni/2,
		    	   						drawPointY - heightAni/2,
		    	   						widthAni/2,
		    	   							heightAni/2,
		    	   								widthAni,
		    	   									heightAni,
		    	   			   					scale,
		    	   			   						scale,
		    	   			   							MathUtils.radiansToDegrees*angle);
		
		                iAni++;
		                iAni = iAni % middleAni.length;
		                startAni = middleAni[iAni];
		            	
		            }
		            if( endAni != null ){
		                // The end piece is centered half a scaled width back from the line's end,
		                // so its outer edge meets the end point and it may overlap the last middle
		                // piece.
		                float drawPointX = startPoint.x + (length - 0.5f*scale*widthAni)*(float)Math.cos(angle);
		                float drawPointY = startPoint.y + (length - 0.5f*widthAni*scale)*(float)Math.sin(angle);
		                
		                sb.draw(endAni.getFrame(),
		    	    					drawPointX - widthAni/2,
		    	    						drawPointY - heightAni/2,
		    			   					widthAni/2,
		    			   						heightAni/2,
		    			   							widthAni,
		    			   								heightAni,
		    			   			   					scale,
		    			   			   						scale,
		    			   			   							MathUtils.radiansToDegrees*angle);
		            }
	        }
		}
	}

	@Override
	public void setRotate(float angle) {
		setRaycastEnd(angle, fractionOfTotalLength);
	}

	@Override
	public void setTranslate(float x, float y) {
		setStartOffset(x, y);
	}

	@Override
	public void setScale(float scaleX, float scaleY) {
		// Only the x scale is used; it sizes the pieces in both directions.
		this.scale = scaleX;
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.alpha = a;
	}

	
	@Override
	public void setPivotToGlobal() {
		return;
	}
	
	@Override
	public void setNextSibling(RenderItem nSibling) {
		render.nSibling = nSibling;
	}

	@Override
	public void setFirstChild(RenderItem child) {
		render.child = child;
	}
	
	@Override
	public void setParent(RenderItem parent) {
		render.parent = parent;
	}

	@Override
	public void setPreviousSibling(RenderItem pSibling) {
		render.pSibling = pSibling;
	}

	@Override
	public void setCam(OrthographicCamera cam) {
		render.cam = cam;
	}

	@Override
	public RenderItem getNextSibling() {
		return render.nSibling;
	}
	@Override
	public RenderItem getFirstChild() {
		return render.child;
	}
	@Override
	public RenderItem getParent() {
		return render.parent;
	}
	@Override
	public RenderItem getPreviousSibling() {
		return render.pSibling;
	}

	@Override
	public void setFlipped(boolean flipX, boolean flipY, boolean flipAbsolute) {
		return;
	}

	@Override
	public void setPivot(float pivotX, float pivotY) {
		return;
	}
	
	@Override
	public OrthographicCamera getCam() {
		return render.cam;
	}

	@Override
	public RenderItemHelper.Vars getVars() {
		return null;
	}
}
