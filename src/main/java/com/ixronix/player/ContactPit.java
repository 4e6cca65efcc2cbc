/*
 * Hurts the player when the body or foot fixture starts touching a fixture tagged pit. The hit
 * uses total damage and no stun, with no attacker fixture and zero force, and no invincibility
 * check is made here.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.entities.Fighter;
import com.ixronix.playtime.AllMomentary;

public class ContactPit extends PlayerContact {

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {

		if (addOrRemove == CheckType.add) {
			if (otherUserData.equals("pit")) {
				if ((selfUserData.equals("player") || selfUserData
						.equals("player_foot"))) {
					player.attacked(null, 0, 0, 0, Fighter.DAMAGE_TOTAL, Fighter.STUN_NONE);
				}
			}
		}
		return false;
	}

	@Override
	public void checkForStaleContacts() {

	}

	@Override
	public void init(Player player, AllMomentary allMomentary) {
		super.init(player, allMomentary);
	}
}
