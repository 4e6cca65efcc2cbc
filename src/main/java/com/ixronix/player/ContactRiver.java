/*
 * Counts body and foot contacts with river fixtures. On the first, binds the river sub-mode to the
 * river's body, sets its flow direction and starts it outside the physics step. The last
 * separation ends it. Ends that land on the paused frame are finished by checkForStaleContacts.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.entities.AiSensor;
import com.ixronix.entities.DoAction;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;

public class ContactRiver extends PlayerContact {

	SubControlRiver river;

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {

		if ((otherUserData.equals("river")
				&& (selfUserData.equals("player") || selfUserData
						.equals("player_foot")))) {

			if (addOrRemove == CheckType.add) {

				count++;

				if (count == 1 && !river.isStarted()) {
					river.setOtherBody(contactedBody);
					// The contacted object is cast to AiSensor, so river fixtures must belong to
					// one; a move mode of left flows left, and any other value flows right.
					if (((AiSensor) contactedObject).getMoveMode() == DoAction.MoveMode.left) {
						river.setRiverDirection(B2DVars.Direction.left);
					} else {
						river.setRiverDirection(B2DVars.Direction.right);
					}
					river.startWhenNotInWorldStep();
				}

			} else {
				count--;
				if (count == 0) {
					// On the paused frame the count can reach 0 without ending the mode;
					// checkForStaleContacts ends it on the first later frame.
					if (pauseAddRemoveOnFrame != Game.currFrame) {
						river.endWhenNotInWorldStep();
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
				river.end();
			}
		}
	}

	@Override
	public void init(Player player, AllMomentary allMomentary) {
		super.init(player, allMomentary);
		river = player
				.getSubControlMode(SubControlRiver.class);
	}

}
