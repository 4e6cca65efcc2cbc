/*
 * Passes the start and end of each contact between the foot fixture and a BlockDestruct to that
 * block as setFootContact and resetFootContact calls.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.entities.BlockDestruct;
import com.ixronix.playtime.AllMomentary;

public class ContactDestruct extends PlayerContact {

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {

		// Only the foot fixture counts, and body contacts are ignored; each add and remove is
		// forwarded directly, with no counting here.
		if (contactedObject instanceof BlockDestruct
				&& selfUserData.equals("player_foot")) {
			if (addOrRemove == CheckType.add) {
				((BlockDestruct) contactedObject).setFootContact();

			} else {
				((BlockDestruct) contactedObject).resetFootContact();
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
