/*
 * While started, lowers jump impulse and its cap at HIGH priority and gives multipliers for
 * movement impulse and max velocity. On entry and on exit it spawns a splash, snow on the "winter"
 * level and mud elsewhere. setOtherBody must be called before start or end, since the splash
 * height comes from that body.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.ixronix.entities.MomentarySplashMud;
import com.ixronix.entities.MomentarySplashSnow;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class SubControlMud extends ControlMode {

	public static final float MUD_IMPULSE_MODIFIER = 0.3f;
	public static final float MAX_VELOCITY_MODIFIER_IN_MUD = 0.15f;

	public static final float JUMP_IMPULSE_FROM_MUD = 1300f;
	public static final float JUMP_IMPULSE_MAX_FROM_MUD = 2000f;
	////////////////////////////////////
	private Body otherBody;

	public void setOtherBody(Body otherBody) {
		this.otherBody = otherBody;
	}

	// Physics Info member vars and accessor functions.  All public for easy editing.

	@Override
	public void getPhysicsInfo(int frames, Player.PhysicsInfo playerPhysicsInfo) {
		if (isStarted()) {
			// For example a 1300 first jump capped at 2000, against the 3300 defaults from
			// SubControlJump.
			playerPhysicsInfo.jumpImpulse.set(JUMP_IMPULSE_FROM_MUD, Player.Priority.HIGH, 1f);
			playerPhysicsInfo.jumpImpulseMax.set(JUMP_IMPULSE_MAX_FROM_MUD, Player.Priority.HIGH, 1f);

			// Value 0 with a multiplier: movement impulse is weighted by 0.3 and max velocity by
			// 0.15.
			playerPhysicsInfo.impulse.set(0f, Player.Priority.NEVER, MUD_IMPULSE_MODIFIER);
			playerPhysicsInfo.maxVelocity.set(0f, Player.Priority.NEVER, MAX_VELOCITY_MODIFIER_IN_MUD);
		}
	}

	@Override
	public boolean start() {
		if (super.start()) {
			return true;
		}
		Class c;
		if (Game.levelName.equals("winter")) {
			c = MomentarySplashSnow.class;
		} else {
			c = MomentarySplashMud.class;
		}
		// The splash x comes from the player and y from the other body, both converted to pixels
		// with PPM; start draws on game layer 2, while end uses layer 6.
		allMomentary.obtain(c)
				.init(player.getBody().getPosition().x * Tweaks.PPM,
						otherBody.getPosition().y * Tweaks.PPM,
						allMomentary.layersGame[2]);

		return false;
	}

	@Override
	public boolean end() {
		if (super.end()) {
			return true;
		}
		Class c;
		if (Game.levelName.equals("winter")) {
			c = MomentarySplashSnow.class;
		} else {
			c = MomentarySplashMud.class;
		}
		allMomentary.obtain(c).init(player.getBody().getPosition().x * Tweaks.PPM,
						otherBody.getPosition().y * Tweaks.PPM,
						allMomentary.layersGame[6]);
		return false;
	}



	////////////////////////////////////////////

	////////////////////////////////////////////
	// Generic control mode accessor functions, code that's not in player, and is specific to this control mode.
	private Class[] applicableModes = { ControlBasic.class, ControlOnWall.class, ControlCannon.class,
										ControlHurt.class, ControlPulling.class };

	@Override
	public void update(int frames) {
	}

	@Override
	public Class[] getApplicableModes() {
		return applicableModes;
	}

}
