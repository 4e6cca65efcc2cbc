/*
 * Counts foot-fixture contacts with anything except other foot sensors to tell whether the player
 * is standing on ground. Landing leaves the on-wall mode for the basic one, and leaving the ground
 * beside a wall does the reverse. isOnGround can add a grace window after the last contact ends.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;

public class ContactFloor extends PlayerContact {

	PlayerContact wall;

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {

		if (!selfUserData.equals("player_foot")
				|| (otherFilter.categoryBits & B2DVars.BIT_FOOT_SENSOR) != 0) {
			return false;
		}

		if (addOrRemove == CheckType.add) {
			count++;
			
			if (player.getRunningControlMode() instanceof ControlOnWall){
				player.setRunningControlMode(
						player.getControlMode(ControlBasic.class), true);
			}

		} else {
			count--;
			if (count == 0) {
				// Stamps the frame on which the last ground contact ended; isOnGround measures its
				// grace window from it.
				startFrame = Game.currFrame;

				// Walking off a ledge while touching a wall hands control to ControlOnWall.
				if (player.getRunningControlMode() instanceof ControlBasic
						&& wall.isContacting()) {

					player.setRunningControlMode(
							player.getControlMode(ControlOnWall.class), true);
				}
			}
		}

		return false;
	}

	@Override
	public void init(Player player, AllMomentary allMomentary) {
		super.init(player, allMomentary);
		wall = player.getContact(ContactWall.class);
	}

	@Override
	public void checkForStaleContacts() {
	}

	public boolean isOnGround(boolean bufferAfterFall) {
		if (bufferAfterFall) {
			// Example: if GHOST_JUMP_FRAMES were 5 and startFrame 100, frames 100 to 104 would
			// still count as on ground.
			return count > 0 || Game.currFrame - startFrame < SubControlJump.GHOST_JUMP_FRAMES;
		} else {
			return count > 0;
		}
	}

}
