/*
 * Wraps a particle effect with end detection as a node in the render tree. Transform, flip, scale,
 * tree links and the batch live in a shared Vars object that render() combines with the parent
 * transform. Flip and scale are pushed into the effect only when they change. The effect is
 * advanced by the number of physics steps reported through update(). reset() returns the effect
 * and the transform to their defaults so the instance can be pooled.
 */
package com.ixronix.render;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;
import com.ixronix.entities.ParticleEffectWithEndDetect;
import com.ixronix.entities.ParticleEmitterWithEndDetect;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.Tweaks;

public class ParticleSprite  extends ParticleEffectWithEndDetect implements RenderItem, Pool.Poolable{

	private RenderItemHelper.Vars render = new RenderItemHelper.Vars();

	/**
	 * The flip and scale last pushed into the effect, compared with the current ones so that
	 * changes are applied only once.
	 */
	private boolean lastDrawnFlippedX = false;
	private boolean lastDrawnFlippedY = false;
	
	private float lastDrawnScaleX = 1;
	
	/**
	 * Physics steps since the last update; render() turns this into the time that the effect
	 * advances.
	 */
	private int numStepsOnLastUpdate = 1;
	
	public ParticleSprite(World world, SpriteBatch sb,
			short pcategoryBits, short pmaskBits, int particleLingerTimeMs,
			Animation collideAnimation, ParticleEmitterWithEndDetect.EndType endType[],
			ParticleEmitterWithEndDetect.AttackInfo aInfo, ParticleEffect particleEffect) {
		super(world, pcategoryBits, pmaskBits, particleLingerTimeMs, collideAnimation, endType,
				aInfo, particleEffect);

	    render.sb = sb;
	}

	@Override
	public void reset() {
		// The superclass resets the effect first; the transform, flip and color defaults are then
		// restored and the node is detached.
		super.reset();
		
		lastDrawnFlippedX = false;
		lastDrawnFlippedY = false;
		
		// Restored together with render.scaleX, so that a reused effect is not rescaled by a stale
		// ratio.
		lastDrawnScaleX = 1;
		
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

	public void update(int numStepsOnLastUpdate){
		this.numStepsOnLastUpdate = numStepsOnLastUpdate;
	}

	@Override
	public void render(Matrix3 parentTrans, float pAlpha) {
		// Only the effect's own alpha is tested; the parent alpha is not passed on to the effect.
		if(render.alpha > 0.001){
			// Combines the parent transform with this node's translate, scale and flip into
			// render.trans.
			RenderItemHelper.renderTransform(parentTrans, render, null, false, false);
			
			// move the effect to the translation of the combined transform
			setPosition(render.trans.getTranslation(render.v2).x,render.trans.getTranslation(render.v2).y);
			
			if(render.isFlippedX != lastDrawnFlippedX || render.isFlippedY != lastDrawnFlippedY)
			{
				setFlip(render.isFlippedX, render.isFlippedY);
				lastDrawnFlippedX = render.isFlippedX;
				lastDrawnFlippedY = render.isFlippedY;
			}

			// scaleEffect multiplies onto the emitters' current scale, so only the ratio to the last
			// drawn scale is applied, and only when the scale changes.
			if(render.scaleX != lastDrawnScaleX) {
				// For example, a change of scale from 1 to 2 applies a factor of 2, and a later
				// change to 3 applies a factor of 1.5.
				scaleEffect(render.scaleX / lastDrawnScaleX);
				lastDrawnScaleX = render.scaleX;
			}

			
			// For example, 2 steps with debugSloMo at 2 advance the effect by one STEP.
			draw(render.sb, (numStepsOnLastUpdate * Tweaks.STEP)/Tweaks.debugSloMo);
		}
	}

	@Override
	public RenderItemHelper.Vars getVars() {
		return render;
	}

	@Override
	public void setFlipped(boolean flipX, boolean flipY, boolean flipAbsolute) {
		render.isFlippedX = flipX;
		render.isFlippedY = flipY;
		render.isFlipAbsolute = flipAbsolute;
	}

	@Override
	public void setTranslate(float x, float y) {
		render.translateX = x;
		render.translateY = y;
	}

	@Override
	public void setScale(float scaleX, float scaleY) {
		// Only the x scale is kept; render() uses it to scale the whole effect.
		render.scaleX = scaleX;	
	}

	@Override
	public void setRotate(float angle) {
		
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		
	}

	@Override
	public void setPivotToGlobal() {
		
	}

	@Override
	public void setPivot(float x, float y) {
		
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
}
