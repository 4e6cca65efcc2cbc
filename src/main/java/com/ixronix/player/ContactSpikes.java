/*
 * Hurts the player when its defend fixture starts touching a spike fixture and the invincible
 * sub-mode is not running: light damage, no stun, and a force of 1000 from the spike body's
 * position.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.entities.Fighter;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class ContactSpikes extends PlayerContact {

	SubControlInvincible invincible;

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {
		if (otherUserData.equals("spike")
				&& selfUserData.equals("player_defend")) {
			if (addOrRemove == CheckType.add) {
				if (!invincible.isStarted()) {
					if (Tweaks.debugVerbose)
						Game.log.lg("hit by spike!");
					// The player's own fixture is passed as the hit fixture, with the spike body's
					// position as the origin.
					player.attacked(self, contactedBody.getPosition().x,
							contactedBody.getPosition().y,
							1000.0F, Fighter.DAMAGE_LIGHT, Fighter.STUN_NONE);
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
		invincible = player
				.getSubControlMode(SubControlInvincible.class);
	}

}
