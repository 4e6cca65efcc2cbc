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
	public boolean checkContact(CheckType type, Fixture pf, String pfStr,
			Filter pfFilter, Fixture of, String ofStr, Filter ofFilter,
			Body body, Object userData) {

		if (ofStr.equals("switch") && pfStr.equals("player_foot") && userData instanceof AiSensor) {
			AiSensor sensor = (AiSensor)userData;
			for (int i = sensor.getConnectedItems().size-1; i >= 0; --i) {
				if (sensor.getConnectedItems().get(i) instanceof BlockGate) {
					BlockGate g;
					g = (BlockGate)sensor.getConnectedItems().get(i);
					if (type == CheckType.add) {
						g.addContact();
						// Only the first overlapping foot contact toggles the gate, and only if it
						// is debounced. Extra contacts just raise the count, so a foot resting on
						// the switch never toggles it again.
						if (g.getContactCount() == 1 && g.isDebounced()) {
							if (Tweaks.debugVerbose)
								Game.log.lg("switch contact");
							g.switchGate();
						}
					} else {
						// Every remove is counted so the gate's count goes back to zero once the
						// foot leaves.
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
