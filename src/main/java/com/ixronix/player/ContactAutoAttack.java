/*
 * While the cannon control mode or the storm sub-mode is running, deals a light, short-stun hit to
 * a non-invincible Fighter when the other fixture carries the enemy-defend bit and the player's
 * fixture carries the player-attack bit. The player's body position is given as the hit's origin.
 * Storm also switches the player's animation on such contacts.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.entities.AiSensor;
import com.ixronix.entities.BlockCannon;
import com.ixronix.entities.Fighter;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;

/* This is both cannon and storm ability! */

public class ContactAutoAttack extends PlayerContact {

	ControlMode cannon;
	ControlMode storm;

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {

		// Only contact starts matter; separations are ignored.
		if (addOrRemove != CheckType.add) {
			return false;
		}

		if (!cannon.isStarted()
				&& !storm.isStarted()) {
			return false;
		}

		// Cannon blocks and AI sensors are skipped here; ContactCannon and ContactAiSensor react
		// to them.
		if (contactedObject instanceof BlockCannon
				|| contactedObject instanceof AiSensor) {
			return false;
		}

		boolean isAttacker = (otherFilter.categoryBits & B2DVars.BIT_ENEMY_DEFEND) != 0;
		if (isAttacker) {
			if ((selfFilter.categoryBits & B2DVars.BIT_PLAYER_ATTACK) != 0) {
				if (contactedObject instanceof Fighter) {
					Fighter fighter = (Fighter) contactedObject;
					if (!fighter.isInvincible()){
						// The player's body position is passed as the attack origin, with a force
						// of 500.
						fighter.attacked(other, player.getBody().getPosition().x, player.getBody().getPosition().y, 500.0F, Fighter.DAMAGE_LIGHT, Fighter.STUN_SHORT);
					}
				}
			}
			
			// The animation override happens for any enemy-defend contact, even when no damage was
			// dealt.
			if (storm.isStarted()) {
				player.setOverrideAnimation("attack_storm");
			}

		} else {
			if (player.getRunningControlMode() instanceof ControlCannon) {
				if (contactedObject instanceof BlockCannon) {
					cannon.end();
				}
			}
		}

		return false;
	}

	@Override
	public void checkForStaleContacts() {
		// Auto attack contact made once per contact
	}

	@Override
	public void init(Player player, AllMomentary allMomentary) {
		super.init(player, allMomentary);
		storm = player.getSubControlMode(SubControlStorm.class);
		cannon = player.getControlMode(ControlCannon.class);
		
	}

}
