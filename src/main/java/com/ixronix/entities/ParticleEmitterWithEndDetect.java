/*
 * An emitter whose particles cast a Box2D ray along each move. A hit on a fixture whose filter
 * bits match freezes the particle, sets its remaining life from the end type, and can draw a
 * collide animation instead of the sprite. When attack info is set, each Fighter body hit is
 * attacked at most once until the emitter is reset. The collision flag and ray points are fields
 * shared by every particle of the emitter.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Tweaks;

import java.io.BufferedReader;
import java.io.IOException;

public class ParticleEmitterWithEndDetect extends ParticleEmitter {
	/**
	 * Used as the remaining life for the animation end type, so a collide animation can run for at
	 * most 2000 ms.
	 */
	private static final int MAX_COLLIDE_ANIMATION_MILLIS = 2000;
	private static final float EPSILON = 0.003f; // used to ignore small particle movements 
	public final static class AttackInfo {
		float impulse; int damageLevel; int stunLevel;
		public AttackInfo(float impulse, int damageLevel, int stunLevel) {
			this.impulse = impulse; this.damageLevel = damageLevel; this.stunLevel = stunLevel;
		}
	}
	public static enum EndType {
		none,destroy, linger,animation;
	}

	final Vector2 startPoint = new Vector2();
	final Vector2 endPoint = new Vector2();
	/**
	 * Stops one Fighter from being attacked again by this emitter until reset.
	 */
	private Array<Fighter> attackedFighters = new Array<Fighter>(10); // cleared when the emitter is reset
	boolean particleCollided;
	float normalAngle;
	final World world;
	short categorybits,maskbits; private int particleLingerTimeMs; private Animation collideAnimation; private EndType endType;
	private AttackInfo attackInfo;
	final RayCastCallback rayCallBack = new RayCastCallback() {
		@Override
		public float reportRayFixture(Fixture fixture,Vector2 point, Vector2 normal, float fraction) {
			// A hit counts only if the two filters accept each other both ways and the fixture is
			// not marked as outside the map.
			if ((fixture.getFilterData().categoryBits & maskbits)!=0 && (fixture.getFilterData().maskBits & categorybits)!=0 && (fixture.getFilterData().categoryBits & B2DVars.BIT_MAP_OUTSIDE)==0) {
				if (attackInfo!=null && fixture.getBody()!=null && fixture.getBody().getUserData()!=null && fixture.getBody().getUserData() instanceof Fighter && !attackedFighters.contains((Fighter)fixture.getBody().getUserData(), true)) {
					attackedFighters.add((Fighter)fixture.getBody().getUserData());
					((Fighter)fixture.getBody().getUserData()).attacked(fixture,getX()/Tweaks.PPM,getY()/Tweaks.PPM,
							attackInfo.impulse,attackInfo.damageLevel,attackInfo.stunLevel);
				}
				particleCollided = true;
				normalAngle = MathUtils.atan2(normal.y, normal.x) * MathUtils.radiansToDegrees;
			}
			// Returning the fraction clips the ray at this hit, so only closer fixtures are
			// reported afterwards.
			return fraction;
		}
	};
	
	public ParticleEmitterWithEndDetect(World world, short categorybits, short maskbits, 
			int particleLingerTimeMs,Animation collideAnimation,EndType endType,AttackInfo attackInfo, ParticleEmitter emitter) {
		super(emitter);
		this.world=world;
		this.categorybits=categorybits;
		this.maskbits=maskbits;
		// Linger keeps the given time, animation uses the 2000 ms cap, and destroy or none get 0,
		// so a destroy particle ends at once on collision.
		if (endType==EndType.linger) this.particleLingerTimeMs=particleLingerTimeMs;
		else if (endType==EndType.animation) this.particleLingerTimeMs=MAX_COLLIDE_ANIMATION_MILLIS; //based on max duration of animation
		else this.particleLingerTimeMs=0;
		this.collideAnimation=collideAnimation;
		this.endType=endType;
		this.attackInfo=attackInfo;
	}

	public ParticleEmitterWithEndDetect(World world, short categorybits, short maskbits, int particleLingerTimeMs,Animation collideAnimation,EndType endType,AttackInfo attackInfo, BufferedReader reader) throws IOException {
		super(reader);
		this.world=world;
		this.categorybits=categorybits;
		this.maskbits=maskbits;
		if (endType==EndType.linger) this.particleLingerTimeMs=particleLingerTimeMs;
		else if (endType==EndType.animation) this.particleLingerTimeMs=MAX_COLLIDE_ANIMATION_MILLIS; //based on max duration of animation
		else this.particleLingerTimeMs=0;
		this.collideAnimation=collideAnimation;
		this.endType=endType;
		this.attackInfo=attackInfo;
	}
	@Override
	public void reset() {
		super.reset();
		attackedFighters.clear();
	}
	@Override
	protected Particle newParticle(Sprite sprite) {
		return new ParticleWithEndDetect(sprite);
	}

	private class ParticleWithEndDetect extends Particle {
		boolean particleWasCollided=false;
		public ParticleWithEndDetect(Sprite sprite) {
			super(sprite);
		}
		@Override
		public void translate (float deltaX, float deltaY) {
			if (endType!=EndType.none) {
				// The squared move is compared, so a move of (0.05, 0.05) gives 0.005 and is cast,
				// while (0.03, 0.03) gives 0.0018 and is skipped without moving the particle at
				// all.
				if (deltaX*deltaX+deltaY*deltaY<EPSILON) return; // ignore jittered particles
				float oldX = (getX() + getWidth() / 2) / Tweaks.PPM;
				float oldY = (getY() + getHeight() / 2) / Tweaks.PPM;
				// The flag is shared by all particles, so it is cleared before each particle's
				// cast.
				particleCollided = false;
				startPoint.set(oldX, oldY);
				endPoint.set(oldX+deltaX/Tweaks.PPM, oldY+deltaY/Tweaks.PPM);
				if (world!=null) world.rayCast(rayCallBack, startPoint, endPoint);
				if (particleCollided) {
					// Zeroing velocity and gravity with their diffs keeps the particle still while
					// its remaining life runs out.
					velocity=0; velocityDiff=0; gravity=0; gravityDiff=0;
					currentLife=particleLingerTimeMs; particleWasCollided=true;
				}
			} else particleCollided=false;
			super.translate(deltaX, deltaY);
		}
		@Override
		public void draw(Batch batch) {
			if (endType==EndType.animation && particleWasCollided) {
				// Elapsed ms since the hit times frames per second, divided by 1000: with a 0.1 s
				// delay and 500 ms elapsed this gives 500*10/1000 = 5; the frames-per-second value
				// is truncated to an int.
				int fNum=((particleLingerTimeMs-currentLife)*(int)(1f/collideAnimation.getDelay()))/1000;
				if (fNum<0) fNum=0;
				if (fNum<collideAnimation.getNumFrames())
					batch.draw(collideAnimation.getFrames()[fNum], getX(), getY());
				else {
					// After the last frame the particle's life is set to zero so it ends.
					currentLife=0; particleWasCollided=false;
				}
			} else super.draw(batch);
		}
	}
}
