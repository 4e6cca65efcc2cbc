/*
 * Damages the player lightly, with no stun, when the body or foot fixture starts touching a
 * fixture tagged lava and the invincible sub-mode is not running. It also spawns a lava splash
 * effect at the player's position.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.entities.Fighter;
import com.ixronix.entities.MomentarySplashLava;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Tweaks;

public class ContactLava extends PlayerContact{

	ControlMode invincible;

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {

		if (addOrRemove == CheckType.add){
			// Body and foot may both enter the same lava, and each contact start is handled on its
			// own, so one landing can deal damage twice.
			if (otherUserData.equals("lava")){
				if (selfUserData.equals("player") || selfUserData.equals("player_foot")){
					if (!invincible.isStarted()){
						player.attacked(
								null, 
								0, 0, 
								0, 
								Fighter.DAMAGE_LIGHT, 
								Fighter.STUN_NONE);
						// The body position is scaled by PPM into the effect's coordinates, and
						// the splash goes on game layer index 2.
						allMomentary.obtain(MomentarySplashLava.class).init(
								player.getBody().getPosition().x * Tweaks.PPM, 
								player.getBody().getPosition().y * Tweaks.PPM, 
								allMomentary.layersGame[2]);
					}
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
		invincible = player.getSubControlMode(SubControlInvincible.class);
	}
}
