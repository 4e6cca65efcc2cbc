/*
 * Lets the player pull a block it is touching. findClosestBlock and setClosestBlock choose which
 * contacted block is selected and keep exactly that one marked. Each update pushes the selected
 * block along x while the player is under the pulling speed cap. The mode lasts at least 20
 * frames, then returns to ControlBasic once no block is touched or attack is released.
 */
package com.ixronix.player;

import com.ixronix.entities.Block;
import com.ixronix.handlers.Input;
import com.ixronix.playtime.Game;

public class ControlPulling extends ControlMode {
	public static final float PULL_MIN_FRAMES = 20;
	public static final float PULL_IMPULSE = 100;
	public static final float MAX_VELOCITY_PULLING = 5;

	public ControlPulling() {
		
	}

	/**
	 * With one contacted block, index 0 is chosen even if its body is destroyed. With several, the
	 * nearest block whose body is not destroyed is chosen. If no block qualifies, -1 is passed on.
	 */
	public void findClosestBlock() {
		int setSelectTo = -1;
		if (player.getBlocksContacted().size() == 1) {
			setSelectTo = 0;
		} else if (player.getBlocksContacted().size() > 1) {
			int size = player.getBlocksContacted().size();
			double distClosest = Float.MAX_VALUE;
			for (int i = 0; i < size; i++) {
				if (!player.getBlocksContacted().get(i).getIsBodyDestroyed()) {
					double dist = Math.sqrt(Math.pow((double) player.getBody().getPosition().x - player.getBlocksContacted().get(i).getBody().getPosition().x, 2) + 
							Math.pow((double) player.getBody().getPosition().y - player.getBlocksContacted().get(i).getBody().getPosition().y, 2));
					if (dist < distClosest) {
						distClosest = dist;
						setSelectTo = i;
					}
				}
			}
		}
		setClosestBlock(setSelectTo);
	}

	/**
	 * Deselects every other live block. The target is selected only if it was not already selected
	 * and its body is not destroyed. -1 leaves nothing selected.
	 */
	public void setClosestBlock(int setSelectTo) {
		boolean modified = true;
		for (int i = 0; i < player.getBlocksContacted().size(); i++) {
			if (i == setSelectTo) {
				if (player.getBlocksContacted().get(i).getSelected()) modified = false;
			} else {
				if (!player.getBlocksContacted().get(i).getIsBodyDestroyed())
					if (player.getBlocksContacted().get(i).getSelected()) player.getBlocksContacted().get(i).select(false);
			}
		}
		player.setSelectedBlock(setSelectTo);
		if (modified && setSelectTo > -1 && !player.getBlocksContacted().get(setSelectTo).getIsBodyDestroyed()) 
			player.getBlocksContacted().get(setSelectTo).select(true);
	}

	public void getPhysicsInfo(int delta, Player.PhysicsInfo physicsInfo) {
		if (isStarted()) {
			// Caps the speed at 5 at NORMAL priority, so higher-priority settings override it.
			physicsInfo.maxVelocity.set(MAX_VELOCITY_PULLING, Player.Priority.NORMAL, 1);
			physicsInfo.still.set(false, Player.Priority.HIGH);
		}
	}

	public void update(int delta) {
		if (!isStarted())
			return;
		
		// The first 20 frames after start always pull, even with attack released.
		if (getStartFrame() + PULL_MIN_FRAMES < Game.currFrame && (player.getBlocksContacted().size() == 0 || !Game.input.getActionDown(0, Input.ATTACK))) {
			player.setRunningControlMode(player.getControlMode(ControlBasic.class), false);
		} else {
			if (player.getPhysicsInfo().facingLeft.getValue()) {
				if (player.getBody().getLinearVelocity().x < player.getPhysicsInfo().maxVelocity.getValue()
						&& player.getBlocksContacted().size() > 0
						&& player.getSelectedBlock() > -1 && player.getSelectedBlock() < player.getBlocksContacted().size() &&
						!player.getBlocksContacted().get(player.getSelectedBlock()).getIsBodyDestroyed()) {
					// Facing left pushes the block toward +x, facing right toward -x. The force
					// scales with delta: delta 16 gives 1600. It is applied only while the
					// player's own x speed is within the cap and the selected index is valid and
					// the block is not destroyed.
					player.getBlocksContacted().get(player.getSelectedBlock()).getBody().applyLinearImpulse(PULL_IMPULSE * delta, 0,
							player.getBody().getPosition().x, player.getBody().getPosition().y, true);
				}
			} else {
				if (player.getBody().getLinearVelocity().x > - player.getPhysicsInfo().maxVelocity.getValue()
						&& player.getBlocksContacted().size() > 0
						&& player.getSelectedBlock() > -1 && player.getSelectedBlock() <player.getBlocksContacted().size() &&
						!player.getBlocksContacted().get(player.getSelectedBlock()).getIsBodyDestroyed()) {
					player.getBlocksContacted().get(player.getSelectedBlock()).getBody().applyLinearImpulse(- PULL_IMPULSE * delta, 0,
							player.getBody().getPosition().x, player.getBody().getPosition().y, true);
				}
			}
			if (player.getSelectedBlock() > -1 && player.getSelectedBlock() < player.getBlocksContacted().size() &&
					!player.getBlocksContacted().get(player.getSelectedBlock()).getIsBodyDestroyed()) {
				// The selected block is marked as selected again on every update while it is
				// valid.
				player.getBlocksContacted().get(player.getSelectedBlock()).select(true);
			}
			player.setAnimation("pull");
		}
	}

	@Override
	public Class[] getApplicableModes() {
		return null;
	}

}
