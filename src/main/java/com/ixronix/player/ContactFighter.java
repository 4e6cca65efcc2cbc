/*
 * Records which enemy fixtures the player's attack fixtures currently touch, using the player's
 * fixed-size defense fixture array. A contact start stores the enemy fixture in the first empty
 * slot, and a contact end clears the first slot that holds that fixture.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.entities.Fighter;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class ContactFighter extends PlayerContact {

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {

		// The end is matched by fixture identity alone, without the category checks used on add.
		if (addOrRemove != CheckType.add) {
			for (int i = 0; i < Player.MAX_FIGHTER_CONTACTS; i++) {
				if (player.getDefenseFixtures()[i] == other) {
					player.getDefenseFixtures()[i] = null;
					return false;
				}
			}
			return false;
		}

		// The enemy fixture must carry the enemy-defend bit, and the player's fixture the
		// player-attack bit.
		boolean isFighter = (otherFilter.categoryBits & B2DVars.BIT_ENEMY_DEFEND) != 0;
		boolean isDefender = (selfFilter.categoryBits & B2DVars.BIT_PLAYER_ATTACK) != 0;
		if (isFighter && isDefender && contactedObject instanceof Fighter) {
			// When every slot is full, the fixture is not recorded; touching the same fixture
			// twice fills two slots, since no duplicate check is made.
			for (int i = 0; i < Player.MAX_FIGHTER_CONTACTS; i++) {
				if (player.getDefenseFixtures()[i] == null) {
					player.getDefenseFixtures()[i] = other;
					if (Tweaks.debugVerbose)
						Game.log.lg("player contacted fighter:"+otherUserData);

					return false;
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
