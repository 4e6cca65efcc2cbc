/*
 * Drives the player's weapon from the attack button each frame, but only while the running control
 * mode is ControlBasic or ControlOnWall. A fresh press spends ammo and starts an attack. Holding
 * or releasing the button after such a press keeps the weapon updating. Whenever the weapon or the
 * ammo check refuses, the mode ends, and end() clears the press flag and tells the weapon to stop.
 */
package com.ixronix.player;

import com.ixronix.handlers.Input;
import com.ixronix.playtime.Game;

public class SubControlAttack extends ControlMode {

	/**
	 * Set on a fresh press and cleared in end(), so held and released updates only follow a press
	 * made while this mode runs.
	 */
	private boolean buttonPressedWhileStarted = false;

	@Override
	public void update(int frames) {
		if (player.getWeapon() == null) {
			return;
		}
		if (player.getRunningControlMode() instanceof ControlBasic || player.getRunningControlMode() instanceof ControlOnWall) {
			boolean attackLeft;
			// While on a wall the attack side is the opposite of facingLeft; end() repeats the
			// same choice so stopAttack gets the matching side.
			if (player.getRunningControlMode() == player.getControlMode(ControlOnWall.class)) {
				attackLeft = !player.getPhysicsInfo().facingLeft.getValue();
			} else {
				attackLeft = player.getPhysicsInfo().facingLeft.getValue();
			}
			// Action 2 is the attack button.
			if (Game.input.getActionPressed(0, Input.ATTACK)) {
				buttonPressedWhileStarted = true;
				if (player.useAmmo()) {
					if (player.getWeapon().startAttack(player, player.getBody(), attackLeft, allMomentary)) {
						start();
					} else {
						end();
					}
				} else {
					end();
				}
			} else {
				if (Game.input.getActionDown(0, Input.ATTACK) && buttonPressedWhileStarted) {
					// The last argument tells updateAttack whether the button is still held; the
					// release branch below passes false.
					if (player.getWeapon().updateAttack(frames, player, player.getBody(), attackLeft, allMomentary, true)) {
						start();
					} else {
						end();
					}
				} else {
					if (buttonPressedWhileStarted) {
						if (player.getWeapon().updateAttack(frames, player, player.getBody(), attackLeft, allMomentary, false)) {
							start();
						} else {
							end();
						}
					} else {
						end();
					}
				}
			}
		}
	}

	@Override
	public boolean end() {
		buttonPressedWhileStarted = false;
		if (super.end()) {
			return true;
		}

		if (player.getWeapon() != null) {
			boolean attackLeft;
			if (player.getRunningControlMode() == player.getControlMode(ControlOnWall.class)) {
				attackLeft = !player.getPhysicsInfo().facingLeft.getValue();
			} else {
				attackLeft = player.getPhysicsInfo().facingLeft.getValue();
			}
			player.getWeapon().stopAttack(player, player.getBody(), attackLeft, allMomentary);
		}
		return false;
	}

	@Override
	public void getPhysicsInfo(int frames, Player.PhysicsInfo playerPhysicsInfo) {

	}

	private Class[] applicableModes = { ControlBasic.class, ControlOnWall.class};
	@Override
	public Class[] getApplicableModes() {
		return applicableModes;
	}
}
