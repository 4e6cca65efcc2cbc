/*
 * Keeps the player's list of contacted pullable blocks up to date from the player's attack fixture
 * while no weapon is held. New blocks go into the list in ascending hash-code order, and a block
 * that stops touching is removed and deselected.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.entities.Block;

public class ContactBlockPullable extends PlayerContact {

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {
		// The same four conditions also gate removal.
		if ( contactedObject instanceof Block &&
				
				((Block)contactedObject).getPullable() &&
				
				selfUserData.equals("player_attack")
				&& player.getWeapon() == null) {
			if (addOrRemove == CheckType.add) {
				// Duplicates are skipped, so each block appears once however many times its
				// contact starts.
				if (!player.getBlocksContacted().contains(contactedObject)){
					// keep the list of blocks sorted by hash code
					if (player.getBlocksContacted().size() == 0){
						player.getBlocksContacted().add((Block)contactedObject);
					} else if (player.getBlocksContacted().size() == 1){
						if (contactedObject.hashCode()>player.getBlocksContacted().get(0).hashCode()){
							player.getBlocksContacted().add((Block)contactedObject);
						}else{
							player.getBlocksContacted().add(0, (Block)contactedObject);
						}
					} else {
						// Example with hashes [3,7,9]: 2 goes to the front, 8 is placed before 9
						// by the loop at index 2, and 12 is appended.
						if (contactedObject.hashCode()<player.getBlocksContacted().get(0).hashCode()){
							player.getBlocksContacted().add(0, (Block)contactedObject);
						}else if (contactedObject.hashCode()<=player.getBlocksContacted().get(player.getBlocksContacted().size()-1).hashCode()){
							// The loop always finds a place, because the new hash is at most the
							// last element's.
							for (int i=1;i<player.getBlocksContacted().size();i++){
								if (contactedObject.hashCode() <= player.getBlocksContacted().get(i).hashCode()){
									player.getBlocksContacted().add(i,(Block)contactedObject);
									break;
								}
							}
						} else{
							player.getBlocksContacted().add((Block)contactedObject);
						}
					}
	                
				}
	
				
			} else {
				// Removing a block that was never listed still calls select(false) on it.
				player.getBlocksContacted().remove(contactedObject);
				((Block)contactedObject).select(false);
			}
		}

		return false;
	}

	@Override
	public void checkForStaleContacts() {
	}

}
