/*
 * Starts the slide sub-mode when the player's body or foot first overlaps a slide fixture, and
 * ends it when the last overlap ends, tracked with the inherited count. Starts and ends are
 * deferred until outside the physics step.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class ContactSlide extends PlayerContact {

	SubControlSlide slide;

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {

		if (otherUserData.equals("slide")
				&& (selfUserData.equals("player") || selfUserData
						.equals("player_foot"))) {

			if (addOrRemove == CheckType.add) {
				count++;
				// Logs on every overlap, including a second fixture entering the same slide.
				if (Tweaks.debugVerbose)
					Game.log.lg("entered slide");
				if (count == 1 && !slide.isStarted()) {
					slide.startWhenNotInWorldStep();
				}

			} else {
				count--;
				if (count == 0) {
					// Skipping the end on the paused frame leaves count at 0 for
					// checkForStaleContacts to act on later.
					if (pauseAddRemoveOnFrame != Game.currFrame) {
						slide.endWhenNotInWorldStep();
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
				// Ends immediately here instead of deferring.
				slide.end();
			}
		}
	}

	@Override
	public void init(Player player, AllMomentary allMomentary) {
		super.init(player, allMomentary);
		slide = player
				.getSubControlMode(SubControlSlide.class);
	}

}
