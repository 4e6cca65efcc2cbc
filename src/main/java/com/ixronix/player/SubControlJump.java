/*
 * Handles jumping in three parts. startJump launches either a full jump from the ground or a wall,
 * or a reduced double jump in the air. continueJump adds impulse each frame while the jump is
 * held, up to a cap. update ends the mode with a landing sound once ContactFloor reports ground.
 * numDoubleJumpsDone and jumpImpulseDone carry the jump's state between these calls. init must run
 * first, because it fetches the wall mode and the floor contact.
 */
package com.ixronix.player;

import com.badlogic.gdx.audio.Sound;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class SubControlJump extends ControlMode {


	////////////////////////////////////
	// Physics Info member vars and accessor functions.  All public for easy editing.
	public static final float GET_OFF_GROUND = 0.5f;
	/**
	 * Compared with a strict greater-than against frames since start, so a double jump needs at
	 * least 5 frames after the first jump.
	 */
	public static final float FRAMES_UNTIL_DOUBLE_JUMP_ALLOWED = 4;

	public static final float GHOST_JUMP_FRAMES = 6;

	public static final float DOUBLE_JUMP_MULTIPLIER = .75f;
	public static final int MAX_DOUBLE_JUMPS = 1;
	public static final float JUMP_IMPULSE = 3300.f;
	public static final float JUMP_IMPULSE_MAX = 3300.f;

	// If player is still pressing continue jump, how much impulse per frame.
	public static final float JUMP_IMPULSE_KEEP_PRESSING = 400.f;


	ControlBasic basic;
	ControlOnWall onWall;
	ContactFloor floor;
	@Override
	public void getPhysicsInfo(int frames, Player.PhysicsInfo playerPhysicsInfo) {
		if (isStarted()) {
			playerPhysicsInfo.still.set(false, Player.Priority.HIGH);

		}
		// Low-priority defaults; mud and river set the same fields at HIGH priority, and storm
		// adds a multiplier, while they run.
		playerPhysicsInfo.jumpImpulse.set(JUMP_IMPULSE, Player.Priority.LOW, 1f);
		playerPhysicsInfo.jumpImpulseContinue.set(JUMP_IMPULSE_KEEP_PRESSING, Player.Priority.LOW, 1f);
		playerPhysicsInfo.jumpImpulseMax.set(JUMP_IMPULSE_MAX, Player.Priority.LOW, 1f);
		playerPhysicsInfo.jumpFracSidewaysImpulse.set(0f, Player.Priority.LOW, 1f);
		playerPhysicsInfo.canDoubleJump.set(true, Player.Priority.LOW);

	}
	////////////////////////////////////////////

	////////////////////////////////////////////
	// Generic control mode accessor functions, code that's not in player, and is specific to this control mode.
	public static final float JUMP_X_VELOCITY_OVER_WHICH_RUN_ANIMATION_IS_SHOWN = 3.5f;
	private Class[] applicableModes = { ControlBasic.class, ControlOnWall.class };
	private int numDoubleJumpsDone = 0;
	private float jumpImpulseDone = 0;


	@Override
	public void update(int frames) {
		if (isStarted()) {
			if (Math.abs(player.getBody().getLinearVelocity().x) < JUMP_X_VELOCITY_OVER_WHICH_RUN_ANIMATION_IS_SHOWN) {
				player.setAnimation("breathing");
			} else {
				player.setAnimation("run");
			}
			if (floor.isOnGround(false)) {
				if (Game.soundsOn) {
					Game.ass.get(Tweaks.Assets + "sound/land.ogg", Sound.class).play(0.5f * Tweaks.sfxVolume);
				}
				end();
			}
		}
	}

	@Override
	public void init(Player _player, AllMomentary allMomentary) {
		super.init(_player, allMomentary);
		basic = (ControlBasic) player.getControlMode(ControlBasic.class);
		onWall = (ControlOnWall) player.getControlMode(ControlOnWall.class);
		floor = (ContactFloor) player.getContact(ContactFloor.class);
	}
	/**
	 * Tries a double jump first, then a ground or wall jump; if neither applies it only plays the
	 * land sound and leaves the jump state unchanged.
	 */
	public void startJump() {
		int facing = (player.getPhysicsInfo().facingLeft.getValue()) ? -1 : 1;
		// Make sure we have double jumps still.
		if (isStarted() && numDoubleJumpsDone < MAX_DOUBLE_JUMPS &&
				player.getPhysicsInfo().canDoubleJump.getValue()
				&& (Game.currFrame - getStartFrame() > FRAMES_UNTIL_DOUBLE_JUMP_ALLOWED)
				) {
			numDoubleJumpsDone++;
			// With the default 3300 impulse, a double jump pushes up by 3300 × 0.75 = 2475.
			// continueJump then adds nothing, because numDoubleJumpsDone is no longer zero.
			jumpImpulseDone = player.getPhysicsInfo().jumpImpulse.getValue() * DOUBLE_JUMP_MULTIPLIER;

			// Zeroing vertical velocity first makes the jump independent of how fast the player
			// was falling or rising.
			player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 0);

			player.applyLinearImpulse(
					facing * player.getPhysicsInfo().jumpImpulse.getValue() * DOUBLE_JUMP_MULTIPLIER * player.getPhysicsInfo().jumpFracSidewaysImpulse.getValue(),
					player.getPhysicsInfo().jumpImpulse.getValue() * DOUBLE_JUMP_MULTIPLIER);
			if (Game.soundsOn) {
				Game.ass.get(Tweaks.Assets + "sound/jump.ogg", Sound.class).play(0.3f * Tweaks.sfxVolume);
			}


		} else if (floor.isOnGround(true) || onWall.isStarted()) {
			numDoubleJumpsDone = 0;
			jumpImpulseDone = player.getPhysicsInfo().jumpImpulse.getValue();

			player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 0);
			// Moves the body up by GET_OFF_GROUND before the impulse and resets its rotation to 0.
			player.getBody().setTransform(player.getBody().getPosition().x, player.getBody().getPosition().y + GET_OFF_GROUND, 0);
			player.applyLinearImpulse(
					facing * player.getPhysicsInfo().jumpImpulse.getValue() * player.getPhysicsInfo().jumpFracSidewaysImpulse.getValue(),
					player.getPhysicsInfo().jumpImpulse.getValue());


			// start() runs only on a ground or wall jump, so getStartFrame marks the first jump,
			// which the double-jump delay counts from.
			start();
			if (Game.soundsOn) {
				Game.ass.get(Tweaks.Assets + "sound/jump.ogg", Sound.class).play(0.3f * Tweaks.sfxVolume);
			}
		} else {
			if (Game.soundsOn) {
				Game.ass.get(Tweaks.Assets + "sound/land.ogg", Sound.class).play(0.3f * Tweaks.sfxVolume);
			}
		}
	}

	/**
	 * Adds jumpImpulseContinue × frames per call until jumpImpulseDone reaches jumpImpulseMax.
	 * With the defaults both start at 3300, so nothing is added. From mud it starts at 1300 with a
	 * 2000 cap: one frame gives 1700, the next 2100, and then it stops.
	 */
	public void continueJump(int frames) {
		if (isStarted() && jumpImpulseDone < player.getPhysicsInfo().jumpImpulseMax.getValue() && numDoubleJumpsDone == 0) {
			int facing = (player.getPhysicsInfo().facingLeft.getValue()) ? -1 : 1;
			jumpImpulseDone += player.getPhysicsInfo().jumpImpulseContinue.getValue() * frames;
			player.applyLinearImpulse(
					facing * player.getPhysicsInfo().jumpImpulseContinue.getValue() * player.getPhysicsInfo().jumpFracSidewaysImpulse.getValue() * frames,
					player.getPhysicsInfo().jumpImpulseContinue.getValue() * frames);
		}
	}
	@Override
	public boolean start() {
		if (super.start()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean end() {
		if (super.end()) {
			return true;
		}

		return false;
	}

	@Override
	public Class[] getApplicableModes() {
		return applicableModes;
	}
}
