/*
 * Calls doSpring on the basic control mode when the player's body or foot starts touching a spring
 * fixture. If that fixture belongs to an AI sensor, the action animation of each BlockSpring
 * connected to the sensor is also shown.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.entities.AiSensor;
import com.ixronix.entities.BlockSpring;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class ContactSpring extends PlayerContact {

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {

		if (otherUserData.equals("spring")
				&& (selfUserData.equals("player") || selfUserData
						.equals("player_foot"))) {

			if (addOrRemove == CheckType.add) {

				if (Tweaks.debugVerbose)
					Game.log.lg("spring impulse!");

				if (contactedObject instanceof AiSensor) {
					AiSensor sensor = (AiSensor)contactedObject;
					
						// Walks the sensor's connected items backwards, skipping any item that is
						// not a BlockSpring.
						for (int i=sensor.getConnectedItems().size-1;i>=0;i--){
							if (sensor.getConnectedItems().get(i) instanceof BlockSpring){
								((BlockSpring)sensor.getConnectedItems().get(i)).showActionAnimation();
							}
						}
					
				}

				// doSpring runs on ControlBasic whichever mode is running, and body and foot
				// landing together call it twice.
				ControlBasic basic = (ControlBasic) player
						.getControlMode(ControlBasic.class);
				basic.doSpring();

			}
		}

		return false;
	}

	@Override
	public void checkForStaleContacts() {

	}

}
