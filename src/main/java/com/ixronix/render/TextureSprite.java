/*
 * Draws an animated texture region as a node in a render tree, optionally following a Box2D body,
 * with frame-based tweens of position, scale, angle and alpha. Each update advances the tween
 * counter first, writing the tweened values into the shared render vars, then advances the
 * animation. Render reads those vars to build the transform, tints by the colour and optionally by
 * the global light levels, draws the current frame and then renders the children. Instances are
 * poolable: reset restores default transform and colour and drops the body.
 */
package com.ixronix.render;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Pool;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Interp;
import com.ixronix.playtime.Log;
import com.ixronix.playtime.Tweaks;

public class TextureSprite implements RenderItem, Pool.Poolable {
	/**
	 * Holds all transform, colour, size and tree-link state; tweens, setters and the render helper
	 * all read and write this one object, and getVars hands it out directly.
	 */
	RenderItemHelper.Vars render = new RenderItemHelper.Vars();
	private Body body = null;
	/**
	 * When set, the tint's red, green and blue are multiplied by the game's global light levels at
	 * draw time; alpha is left as it is.
	 */
	private boolean applyGlobalLight;
	protected Animation animation;
	
	
	public enum Tweenable {
		alpha,
		x,
		y,
		scaleX,
		scaleY,
		scale,
		angle
	}
	
	public static class TweenInfo {
		public Tweenable type;
		public boolean enabled;
		public int startFrame;
		public int durationFrames;
		public float startValue;
		public float endValue;
		public Interp interp;
		
		public TweenInfo(Tweenable type, boolean enabled, int startFrame,
				int durationFrames, float startValue,
				float endValue, Interp interp) {
			this.type = type;
			this.enabled = enabled;
			this.startFrame = startFrame;
			this.durationFrames = durationFrames;
			this.startValue = startValue;
			this.endValue = endValue;
			this.interp = interp;
		}
		
		public TweenInfo(){}
	}
	
	/**
	 * Tween definitions applied by updateTweens; while this is null no tween is applied, and the
	 * render vars keep whatever the setters wrote.
	 */
	public TweenInfo[] tweens;
	/**
	 * Frames elapsed since initTweens last reset it to zero; each TweenInfo's startFrame is
	 * measured against this count.
	 */
	public int tweenFrameCount;
	/**
	 * Base position added to the summed x and y tween values, so x and y tweens act as offsets
	 * from this centre.
	 */
	public float tweenCenterX;
	public float tweenCenterY;
	
	public TextureSprite(SpriteBatch sb, Body body, boolean applyGlobalLight) {
		render.sb = sb;
		this.body = body;
		this.applyGlobalLight = applyGlobalLight;
		animation = new Animation();
	}
	
	/** Keep in mind this is pretty inefficient to get a list of atlas regions like this! So try to use this once per TextureSprite initialization. */
	public void setAnimationFromAtlas(String regionName, float frameDuration) {
		// Looks the atlas up through the asset manager on every call, so the atlas must already be
		// loaded there.
		TextureRegion[] regions = Game.ass.get(Tweaks.Assets + "atlas/game.atlas", TextureAtlas.class).findRegions(regionName).toArray(TextureRegion.class);
		
		// A missing region is only logged; execution continues and setAnimation still receives the
		// empty or null-led array.
		if (regions.length == 0 || regions[0] == null) {
			Game.log.error("texture not found: ", regionName, Log.ERR_UNKNOWN_OBJECT);
		}
		
		setAnimation(regions, frameDuration);
	}
	
	public void setAnimation(TextureRegion[] regions, float frameDuration) {
		animation.setFrames(regions, frameDuration);
		setRenderSize(regions);
	}
	
	public void setAnimation(TextureRegion[] regions, float frameDuration, boolean pingpong) {
		animation.setFrames(regions, frameDuration, pingpong);
		setRenderSize(regions);
	}
	
	public void setAnimation(TextureRegion[] regions, int startFrame, float frameDuration, Animation.AnimationMode mode, Animation.FinishedCallback finishedCallback) {
		animation.setFrames(regions, startFrame, frameDuration, mode, finishedCallback);
		setRenderSize(regions);
	}
	
	/**
	 * Draw size comes from the first frame only, so later frames of a different size are stretched
	 * to it; an empty or null array keeps the previous size.
	 */
	private void setRenderSize(TextureRegion[] regions) {
		if (regions != null && regions.length > 0) {
			render.width = regions[0].getRegionWidth();
			render.height = regions[0].getRegionHeight();
		}
	}

	public void setFrame(int frame) {
		animation.setCurrentFrame(frame);
	}
	
	public int getFrame(){
		return animation.getCurrentFrame();
	}
	
	public int getNumFrames(){
		return animation.getNumFrames();
	}
	
	public int getTimesPlayed(){
		return animation.getTimesPlayed();
	}
	
	/**
	 * Tweens advance by whole frames while the animation advances by n fixed steps, keeping both
	 * in lockstep; tweens run first, so render uses the values written in this step.
	 */
	public void update(int n){
		updateTweens(n);
		animation.update(n * Tweaks.STEP);
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}
	
	/** Reuses a shared vector instead of allocating a new one on each call. */
	public Vector2 getPosition(){
		// The returned vector is shared, so a second call overwrites the first result and a caller
		// must copy it to keep it. With a body, the translate acts as an offset from the body's
		// position.
		if (body == null) {
			render.v2.set(render.translateX, render.translateY);
		} else {
			render.v2.set(body.getPosition().x + render.translateX, body.getPosition().y + render.translateY);
		}

		return render.v2;
	}
	
	public void setSize(float width, float height){
		// Turns a target size into scale against the first frame's size, so an animation must be
		// set first; a 32-pixel-wide frame with width 64 gives scaleX 2. A later scale tween
		// overwrites this.
		render.scaleX = width / render.width;
		render.scaleY = height / render.height;
	}

	public float getWidth() {
		return render.width;
	}

	public float getHeight() {
		return render.height;
	}

	public TweenInfo[] getTweens(){
		return tweens;
	}
	
	public void setTweens(TweenInfo[] tweens){
		this.tweens = tweens;
	}
	
	public void setTweenFrameCount(int frames){
		tweenFrameCount = frames;
	}
	
	/** Call after you set all your tweens. */
	public void initTweens(float tweenCenterX, float tweenCenterY){
		this.tweenCenterX = tweenCenterX;
		this.tweenCenterY = tweenCenterY;
		// Restarting at zero and applying frame 0 at once puts each enabled tween's start value in
		// place before the first render.
		tweenFrameCount = 0;
		updateTweens(0);
	}
	
	@Override
	public void render(Matrix3 combinedMatrix, float parentAlpha) {
		// Near-zero alpha skips drawing both this item and its whole subtree, not just its own
		// frame.
		if (render.alpha > 0.001) {
			RenderItemHelper.renderTransform(combinedMatrix, render, body, true, true);
			parentAlpha *= render.alpha;

			if (applyGlobalLight) {
				render.sb.setColor(render.r * Game.rLights, render.g * Game.gLights, render.b * Game.bLights, parentAlpha);
			} else {
				render.sb.setColor(render.r, render.g, render.b, parentAlpha);
			}

			if (animation.isAnyFrames()) {
				render.sb.draw(animation.getFrame(), render.width, render.height, render.a2);
			}
			
			// Children get the combined alpha: parent 1.0 and own alpha 0.8 give children 0.8.
			RenderItemHelper.renderChildren(render, true, parentAlpha);
		}
	}

	@Override
	public RenderItemHelper.Vars getVars() {
		return render;
	}

	@Override
	public void setFlipped(boolean isFlippedX, boolean isFlippedY, boolean isFlipAbsolute) {
		render.isFlippedX = isFlippedX;
		render.isFlippedY = isFlippedY;
		render.isFlipAbsolute = isFlipAbsolute;
	}

	@Override
	public void setRotate(float angle) {
		render.rotateAngle = angle;
	}

	@Override
	public void setTranslate(float x, float y) {
		render.translateX = x;
		render.translateY = y;
	}

	@Override
	public void setScale(float x, float y) {
		render.scaleX = x;
		render.scaleY = y;
	}

	@Override
	public void setPivot(float x, float y) {
		render.pivotX = x;
		render.pivotY = y;
		render.pivotToGlobal = false;
	}

	@Override
	public void setPivotToGlobal() {
		render.pivotToGlobal = true;
	}

	@Override
	public void setColor(float r, float g, float b, float alpha) {
		render.r = r;
		render.g = g;
		render.b = b;
		render.alpha = alpha;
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
	public OrthographicCamera getCam() {
		return render.cam;
	}
	
	@Override
	public void reset() {
		// Clears the animation's frames as well, whereas resetButKeepFrames keeps them for reuse
		// with the same animation.
		animation.reset();
		resetEverythingElse();
	}
	
	public void resetButKeepFrames(){
		animation.resetButKeepFrames();
		resetEverythingElse();
	}
	
	/**
	 * Restores the identity transform, opaque white colour and no body; tweens, the tween centre
	 * and the light flag are left as they are.
	 */
	private void resetEverythingElse(){
		setBody(null);
		RenderItemHelper.detach(this);
		render.isFlippedX = false;
		render.isFlippedY = false;
		render.pivotX = 0;
		render.pivotY = 0;
		render.pivotToGlobal = false;
		render.rotateAngle = 0;
		render.translateX = 0;
		render.translateY = 0;
		render.scaleX = 1;
		render.scaleY = 1;
		render.r = 1;
		render.g = 1;
		render.b = 1;
		render.alpha = 1;
	}
	
	private void updateTweens(int n){
		// The counter advances even while tweens is null, so tweens set later start partway
		// through unless initTweens resets it.
		tweenFrameCount += n;
		
		if (tweens != null) {
			// Accumulators start at the identity, 0 for additive properties and 1 for
			// multiplicative ones, so several tweens of one type combine; two scale tweens of 2
			// and 0.5 give 1.
			float x = 0;
			float y = 0;
			float scaleX = 1;
			float scaleY = 1;
			float angle = 0;
			float alpha = 1;
			boolean xTweened = false;
			boolean yTweened = false;
			boolean scaleXTweened = false;
			boolean scaleYTweened = false;
			boolean angleTweened = false;
			boolean alphaTweened = false;
			
			for (TweenInfo info : tweens) {
				if (info.enabled) {
					// Frame is local to the tween, and at counter 0 every tween is evaluated at
					// its own start. With startFrame 10, durationFrames 20 and counter 20, frame
					// is 10 and progress 0.5 goes to the interpolator.
					int frame = tweenFrameCount == 0 ? 0 : tweenFrameCount - info.startFrame;
					float value = info.interp.apply(info.startValue, info.endValue, (float)frame / info.durationFrames);
					
					switch (info.type) {
					case alpha:
						alpha *= value;
						alphaTweened = true;
						break;
					case x:
						x += value;
						xTweened = true;
						break;
					case y:
						y += value;
						yTweened = true;
						break;
					case scaleX:
						scaleX *= value;
						scaleXTweened = true;
						break;
					case scaleY:
						scaleY *= value;
						scaleYTweened = true;
						break;
					// Uniform scale multiplies into both axes, so it stacks with separate scaleX
					// and scaleY tweens.
					case scale:
						scaleX *= value;
						scaleY *= value;
						scaleXTweened = true;
						scaleYTweened = true;
						break;
					case angle:
						angle += value;
						angleTweened = true;
						break;
					}
				}
			}
			
			// Only properties some enabled tween touched are written; the others keep whatever the
			// setters last set.
			if (alphaTweened) {
				render.alpha = alpha;
			}
			
			if (xTweened) {
				render.translateX = x + tweenCenterX;
			}
			
			if (yTweened) {
				render.translateY = y + tweenCenterY;
			}
			
			if (scaleXTweened) {
				render.scaleX = scaleX;
			}
			
			if (scaleYTweened) {
				render.scaleY = scaleY;
			}
			
			if (angleTweened) {
				render.rotateAngle = angle;
			}
		}
	}
}
