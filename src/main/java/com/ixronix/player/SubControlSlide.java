/*
 * While started, lowers friction, raises max velocity, turns the player toward its x motion and,
 * unless ControlHurt is running, pushes it down each update and plays the slide animation. start
 * replaces any live dust trail with a new one attached to the body and plays a slide sound; end
 * stops the trail.
 */
package com.ixronix.player;

import com.badlogic.gdx.audio.Sound;
import com.ixronix.entities.MomentaryDustTrail;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class SubControlSlide extends ControlMode {


	////////////////////////////////////
	// Physics Info member vars and accessor functions.  All public for easy editing.
	public static final float MAX_VELOCITY_MODIFIER_IN_SLIDE = 1.3f;
	public static final float FRICTION_ON_SLIDE = 0.05f;
	public static final float SLIDE_DOWNARD_IMPULSE = 1000f;


	@Override
	public void getPhysicsInfo(int frames, Player.PhysicsInfo playerPhysicsInfo) {
		if (isStarted()) {
			playerPhysicsInfo.still.set(false, Player.Priority.HIGH);
			playerPhysicsInfo.maxVelocity.set(0f, Player.Priority.NEVER, MAX_VELOCITY_MODIFIER_IN_SLIDE);
			// Friction goes in at ALWAYS priority, while max velocity only gets a 1.3 multiplier
			// on a 0 value.
			playerPhysicsInfo.friction.set(FRICTION_ON_SLIDE, Player.Priority.ALWAYS, 1f);
			// Zero x velocity falls into the else branch, so a slide at rest faces left.
			if (player.getBody().getLinearVelocity().x > 0) {
				playerPhysicsInfo.facingLeft.set(false, Player.Priority.HIGH);
			} else {
				playerPhysicsInfo.facingLeft.set(true, Player.Priority.HIGH);
			}
		}
	}
	////////////////////////////////////////////

	////////////////////////////////////////////
	// Generic control mode accessor functions, code that's not in player, and is specific to this control mode.
	private Class[] applicableModes = { ControlBasic.class, ControlHurt.class };
	/**
	 * Stays referenced after end; stopping is guarded by isAlive and isStopped in both start and
	 * end.
	 */
	private MomentaryDustTrail dustTrail = null;


	@Override
	public void update(int frames) {
		if (isStarted()) {
			if (!player.getControlMode(ControlHurt.class).isStarted()) {
				// A fixed 1000 per update call, not multiplied by frames.
				player.applyLinearImpulse(0, -SLIDE_DOWNARD_IMPULSE);

				player.setAnimation("slide");
			}
		}
	}

	@Override
	public boolean start() {
		if (super.start()) {
			return true;
		}
		// Stops a trail from a previous slide that is still running before the reference is
		// replaced, so only the newest trail keeps following the body.
		if (dustTrail != null) {
			if (dustTrail.isAlive() && !dustTrail.isStopped()) {
				dustTrail.stop();
			}
		}

		dustTrail = (MomentaryDustTrail)allMomentary.obtain(MomentaryDustTrail.class);
		dustTrail.init(
				player.getBody().getPosition().x * Tweaks.PPM,
				player.getBody().getPosition().y * Tweaks.PPM,
				allMomentary.layersGame[2], this.player.getBody());

		if (Game.soundsOn) {
			Game.ass.get(Tweaks.Assets + "sound/slide.ogg", Sound.class).play(0.5f * Tweaks.sfxVolume);
		}
		return false;
	}

	@Override
	public boolean end() {
		if (super.end()) {
			return true;
		}

		if (dustTrail != null) {
			if (dustTrail.isAlive() && !dustTrail.isStopped()) {
				dustTrail.stop();
			}
		}

		return false;
	}


	@Override
	public Class[] getApplicableModes() {
		return applicableModes;
	}
}
