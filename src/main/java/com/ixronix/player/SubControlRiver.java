/*
 * While started, pushes the player along the river each frame with a horizontal impulse whose sign
 * riverDirection chooses. getPhysicsInfo tunes that impulse and the max velocity by whether the
 * player faces the flow and presses left or right, and lowers the jump impulse. start and end
 * spawn a water splash at the river body's height and stop any running froth effect; start also
 * attaches a new froth. setOtherBody and setRiverDirection must be called before start.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.ixronix.entities.MomentaryFroth;
import com.ixronix.entities.MomentarySplashWater;
import com.ixronix.handlers.Input;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class SubControlRiver extends ControlMode {

	public static final float RIVER_IMPULSE_MULTIPLIER_MOVING_WITH_RIVER = 2f;
	public static final float RIVER_IMPULSE_MULTIPLIER_MOVING_AGAINST_RIVER = 0.5f;

	public static final float RIVER_IMPULSE = 50f;
	public static final float MAX_VELOCITY_MODIFIER_MOVING_WITH_RIVER = 1.5f;
	public static final float MAX_VELOCITY_MODIFIER_MOVING_AGAINST_RIVER = 0.2f;
	public static final float MAX_VELOCITY_MODIFIER_STILL_IN_RIVER = 1.75f;

	////////////////////////////////////
	public static final float JUMP_IMPULSE_FROM_RIVER = 1800f;
	public static final float JUMP_IMPULSE_MAX_FROM_RIVER = 2300f;
	private Body otherBody;

	public void setOtherBody(Body otherBody) {
		this.otherBody = otherBody;
	}

	// Physics Info member vars and accessor functions.  All public for easy editing.

	@Override
	public void getPhysicsInfo(int frames, Player.PhysicsInfo playerPhysicsInfo) {
		if (isStarted()) {
			playerPhysicsInfo.still.set(false, Player.Priority.HIGH);
			playerPhysicsInfo.jumpImpulse.set(JUMP_IMPULSE_FROM_RIVER, Player.Priority.HIGH, 1f);
			playerPhysicsInfo.jumpImpulseMax.set(JUMP_IMPULSE_MAX_FROM_RIVER, Player.Priority.HIGH, 1f);

			// Actions 0 and 1 are the left and right buttons.
			if ((player.getPhysicsInfo().facingLeft.getValue() && riverDirection == B2DVars.Direction.left) ||
				(!player.getPhysicsInfo().facingLeft.getValue() && riverDirection == B2DVars.Direction.right)) {
				// With the flow and pressing a direction: impulse 50 × 2 and max velocity × 1.5.
				// Not pressing in either branch: 50 × 1 and × 1.75. Against the flow and pressing:
				// 50 × 0.5 and × 0.2.
				if (Game.input.getActionDown(0, Input.LEFT) ||
						Game.input.getActionDown(0, Input.RIGHT)) {
					// Moving same direction as river, boost it.
					playerPhysicsInfo.impulse.set(RIVER_IMPULSE, Player.Priority.NEVER, RIVER_IMPULSE_MULTIPLIER_MOVING_WITH_RIVER);
					playerPhysicsInfo.maxVelocity.set(0f, Player.Priority.NEVER, MAX_VELOCITY_MODIFIER_MOVING_WITH_RIVER);
				} else {
					// Not pressing any direction, go with river.
					playerPhysicsInfo.impulse.set(RIVER_IMPULSE, Player.Priority.NEVER, 1f);
					playerPhysicsInfo.maxVelocity.set(0f, Player.Priority.NEVER, MAX_VELOCITY_MODIFIER_STILL_IN_RIVER);

				}
			} else {
				//Pushing against the river.
				if (Game.input.getActionDown(0, Input.LEFT) ||
						Game.input.getActionDown(0, Input.RIGHT)) {
					playerPhysicsInfo.impulse.set(RIVER_IMPULSE, Player.Priority.NEVER, RIVER_IMPULSE_MULTIPLIER_MOVING_AGAINST_RIVER);
					playerPhysicsInfo.maxVelocity.set(0f, Player.Priority.NEVER, MAX_VELOCITY_MODIFIER_MOVING_AGAINST_RIVER);
				} else {
					// Not pressing any direction, go with river.
					playerPhysicsInfo.impulse.set(RIVER_IMPULSE, Player.Priority.NEVER, 1f);
					playerPhysicsInfo.maxVelocity.set(0f, Player.Priority.NEVER, MAX_VELOCITY_MODIFIER_STILL_IN_RIVER);
				}
			}



		}
	}

	@Override
	public void update(int frames) {
		if (isStarted()) {
			if (riverDirection == B2DVars.Direction.left) {
				// A left river pushes toward negative x; any other direction, including none,
				// pushes toward positive x. The impulse is not multiplied by frames.
				player.applyLinearImpulse(-player.getPhysicsInfo().impulse.getValue(), 0);
			} else {
				player.applyLinearImpulse(player.getPhysicsInfo().impulse.getValue(), 0);
			}
		}
	}


	@Override
	public boolean start() {
		if (super.start()) {
			return true;
		}
		allMomentary.obtain(MomentarySplashWater.class)
				.init(player.getBody().getPosition().x * Tweaks.PPM,
						otherBody.getPosition().y * Tweaks.PPM,
						allMomentary.layersGame[6]);


		// Stops a froth from an earlier entry that is still running before the reference is
		// replaced, so two froths never follow the player at once.
		if (froth != null) {
			if (froth.isAlive() && !froth.isStopped()) {
				froth.stop();
			}
		}

		froth = (MomentaryFroth)allMomentary.obtain(MomentaryFroth.class);
		froth.init(allMomentary.frontLayer, player.getBody(), otherBody, riverDirection);

		return false;
	}

	@Override
	public boolean end() {
		if (super.end()) {
			return true;
		}

		allMomentary.obtain(MomentarySplashWater.class)
				.init(player.getBody().getPosition().x * Tweaks.PPM,
						otherBody.getPosition().y * Tweaks.PPM,
						allMomentary.layersGame[6]);


		// froth keeps its reference after end; the next start checks isAlive and isStopped before
		// stopping it again.
		if (froth != null) {
			if (froth.isAlive() && !froth.isStopped()) {
				froth.stop();
			}
		}

		return false;
	}



	////////////////////////////////////////////

	////////////////////////////////////////////
	// Generic control mode accessor functions, code that's not in player, and is specific to this control mode.
	private Class[] applicableModes = { ControlBasic.class, ControlOnWall.class, ControlCannon.class,
										ControlHurt.class, ControlPulling.class };
	private B2DVars.Direction riverDirection = B2DVars.Direction.none;
	/**
	 * Holds the last froth obtained; null only before the first start.
	 */
	private MomentaryFroth froth = null;

	public void setRiverDirection(B2DVars.Direction direction) {
		riverDirection = direction;
	}


	@Override
	public Class[] getApplicableModes() {
		return applicableModes;
	}
}
