/*
 * Counts body and foot contacts with mud fixtures. The first contact starts the mud sub-mode,
 * bound to the mud's body, and the count's return to zero ends it. Start and end are deferred
 * until outside the physics step. An end on the paused frame is skipped and finished later by
 * checkForStaleContacts.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;

public class ContactMud extends PlayerContact {

	SubControlMud mud;

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {

		if (otherUserData.equals("mud")
				&& (selfUserData.equals("player") || selfUserData
						.equals("player_foot"))) {

			if (addOrRemove == CheckType.add) {
				count++;
				// Only the first overlap binds the mud body; later overlaps, even with other mud
				// bodies, are only counted.
				if (count == 1 && !mud.isStarted()) {
					mud.setOtherBody(contactedBody);
					mud.startWhenNotInWorldStep();
				}

			} else {
				count--;

				if (count == 0) {
					if (pauseAddRemoveOnFrame != Game.currFrame) {
						mud.endWhenNotInWorldStep();
					}
				}
			}
		}
		return false;
	}

	@Override
	public void checkForStaleContacts() {
		if (count == 0) {
			if (pauseAddRemoveOnFrame < Game.currFrame) {
				// Ends the mode directly rather than deferring, and does so on every such check
				// while the count stays zero.
				mud.end();
			}
		}
	}

	@Override
	public void init(Player player, AllMomentary allMomentary) {
		super.init(player, allMomentary);
		mud = player.getSubControlMode(SubControlMud.class);

	}

}
