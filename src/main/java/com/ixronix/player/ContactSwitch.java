/*
 * Makes a player's foot stepping on a switch sensor toggle every gate wired to that sensor. For
 * each gate it keeps a count of the feet currently touching it, and only the first arriving
 * contact flips the gate. Leaving the switch lowers the count but never flips anything.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.entities.AiSensor;
import com.ixronix.entities.BlockGate;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class ContactSwitch extends PlayerContact {

	@Override
	public boolean checkContact(CheckType type, Fixture self, String selfUserData,
			Filter selfFilter, Fixture other, String otherUserData, Filter otherFilter,
			Body contactedBody, Object contactedObject) {

		if (otherUserData.equals("switch") && selfUserData.equals("player_foot") && contactedObject instanceof AiSensor) {
			AiSensor sensor = (AiSensor)contactedObject;
			// Walks the sensor's connected items from the end and skips any item that is not a
			// BlockGate.
			for (int i = sensor.getConnectedItems().size-1; i >= 0; --i) {
				if (sensor.getConnectedItems().get(i) instanceof BlockGate) {
					BlockGate g;
					g = (BlockGate)sensor.getConnectedItems().get(i);
					if (type == CheckType.add) {
						g.addContact();
						// Flips only when this contact raised the count from 0 to 1, so a second
						// overlapping contact does nothing. The gate must also report itself
						// debounced.
						if (g.getContactCount() == 1 && g.isDebounced()) {
							if (Tweaks.debugVerbose)
								Game.log.lg("switch contact");
							g.switchGate();
						}
					} else {
						g.removeContact();
					}
				}
			}
		}
		return false;
	}

	@Override
	public void checkForStaleContacts() {
		// nothing
	}
	
}
