/*
 * Holds the player against a wall. getPhysicsInfo raises friction to 2.4, turns off double jump
 * and sets wall-jump impulses. While jump is held, it also faces the player the way the
 * ContactWall says to jump. Each update either starts or continues a jump through SubControlJump,
 * or otherwise pushes the player toward the wall with an impulse of 200. init must run first
 * because it fetches the jump sub-mode and the wall contact.
 */
package com.ixronix.player;

import com.ixronix.handlers.Input;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;

public class ControlOnWall extends ControlMode {

	public final static float ONWALL_IMPULSE = 200;
	public final static float FRICTION_ON_WALL = 2.4f;
	
	SubControlJump jump;
	ContactWall contact;

	public static final float JUMP_IMPULSE_FROM_WALL_X_FRAC = .6f;
	public static final float JUMP_IMPULSE_FROM_WALL_Y = 3000;

	public B2DVars.Direction getJumpDir() {
		return contact.jumpDir;
	}
	
	@Override
	public void getPhysicsInfo(int delta, Player.PhysicsInfo physicsInfo) {
		if (isStarted()) {
			physicsInfo.still.set(false, Player.Priority.HIGH);
			physicsInfo.friction.set(FRICTION_ON_WALL, Player.Priority.HIGH, 1);
			physicsInfo.canDoubleJump.set(false, Player.Priority.HIGH);
			physicsInfo.jumpFracSidewaysImpulse.set(JUMP_IMPULSE_FROM_WALL_X_FRAC, Player.Priority.HIGH, 1);
			physicsInfo.jumpImpulse.set(JUMP_IMPULSE_FROM_WALL_Y, Player.Priority.HIGH, 1);
			if (Game.input.getActionPressed(0, Input.JUMP)) {
				// Facing is set only on the press frame, so the jump leaves in the wall contact's
				// jump direction.
				physicsInfo.facingLeft.set(getJumpDir() == B2DVars.Direction.left, Player.Priority.HIGH);
			}
		}
	}

	@Override
	public void update(int delta) {
		if (!isStarted())
			return;
		if (Game.input.getActionPressed(0, Input.JUMP)) {
			jump.startJump();
		} else if (Game.input.getActionDown(0, Input.JUMP)) {
			jump.continueJump(delta);
		} else {
			// keep pressed against the wall
			player.applyLinearImpulse(
					contact.jumpDir == B2DVars.Direction.right ? -ONWALL_IMPULSE : ONWALL_IMPULSE, 0);
		}
		
		player.setAnimation("wall");
	}

	@Override
	public void init(Player newPlayer, AllMomentary newAllMomentary) {
		super.init(newPlayer, newAllMomentary);
		jump = player.getSubControlMode(SubControlJump.class);
		contact = (ContactWall) player.getContact(ContactWall.class);
	}

	@Override
	public Class[] getApplicableModes() {
		return null;
	}

}
