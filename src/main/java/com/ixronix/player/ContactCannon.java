/*
 * When the player touches a BlockCannon while the basic or cannon control mode is running, that
 * block becomes the cannon mode's current cannon. Control then switches to cannon mode, and a
 * crumb is logged at the cannon's initial position, labelled with its direction name. Touching the
 * cannon that is already current does nothing.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.entities.BlockCannon;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;

// If idle, (or already shooting) switch to the contacted cannon

public class ContactCannon extends PlayerContact {

	ControlCannon cannon;
	ControlMode basic;

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {

		if (addOrRemove == CheckType.add) {
			if (contactedObject instanceof BlockCannon) {
				if (basic.isStarted() || cannon.isStarted()) {
					// This identity check against the current cannon keeps a re-touch from
					// switching modes and logging again.
					if (contactedObject != cannon.getCurrCannon()) {
						// idle or already shooting. Update the cannon
						BlockCannon newCannon = (BlockCannon) contactedObject;
						cannon.setCurrCannon(newCannon);
						player.setRunningControlMode(cannon, true);
						Game.log.addCrumb(newCannon.getInitX(), 
								newCannon.getInitY(), newCannon.getDirection().name());
					}

				}
			}
		}

		// Unlike the other contact handlers here, this one returns true for every event and
		// object.
		return true;
	}

	@Override
	public void init(Player player, AllMomentary allMomentary) {
		super.init(player, allMomentary);
		// The cast relies on getControlMode returning the ControlCannon instance for this class
		// key.
		cannon = (ControlCannon) player.getControlMode(ControlCannon.class);
		basic = player.getControlMode(ControlBasic.class);
	}

	@Override
	public void checkForStaleContacts() {
	}
}
