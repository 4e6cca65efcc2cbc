/*
 * Tracks which AI sensors the player's body or foot fixture overlaps, counting fixture contacts
 * per sensor in two parallel fixed-size arrays so that a sensor is entered once and left only when
 * its last overlapping fixture separates. Entering or leaving flips the matching player-on-sensor
 * triggers of each Enemy connected to the sensor. A sensor with no connected list that is typed
 * "crumb" instead logs a crumb on entry. A removal that falls on the frame stored in
 * pauseAddRemoveOnFrame keeps the slot with a zero count, and checkForStaleContacts releases it on
 * a later frame.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.entities.AiSensor;
import com.ixronix.entities.Enemy;
import com.ixronix.entities.WorldItem;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class ContactAiSensor extends PlayerContact {

	/**
	 * Slot i of contactedSensors and contactedSensorCount describe the same sensor. A null entry
	 * marks a free slot, so at most ten distinct sensors are tracked at once.
	 */
	public static final int MAX_SENSOR_CONTACTS = 10;
	private AiSensor[] contactedSensors = new AiSensor[MAX_SENSOR_CONTACTS];
	private int[] contactedSensorCount = new int[MAX_SENSOR_CONTACTS];

	/**
	 * Linear identity search over all slots; passing null returns true whenever a free slot
	 * exists.
	 */
	public boolean isSensorContacted(AiSensor sensor) {
		for (int i = 0; i < contactedSensors.length; i++) {
			if (contactedSensors[i] == sensor) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean checkContact(CheckType addOrRemove, Fixture self,
			String selfUserData, Filter selfFilter, Fixture other,
			String otherUserData, Filter otherFilter, Body contactedBody,
			Object contactedObject) {

		if (!(contactedObject instanceof AiSensor)) {
			return false;
		}

		// Only the body and foot fixtures count, so one sensor can be overlapped by up to two
		// fixtures at once.
		if (!(selfUserData.equals("player") || selfUserData.equals("player_foot"))) {
			return false;
		}


		// An existing slot is looked up first, so a second fixture entering the same sensor only
		// bumps its count.
		int contactSlotIndex = -1;
		for (int i = 0; i < contactedSensors.length; i++) {
			if (contactedSensors[i] == contactedObject) {
				contactSlotIndex = i;

				break;
			}
		}

		if (addOrRemove == CheckType.add) {
			// new sensor!
			if (contactSlotIndex == -1) {

				// The first free slot is taken, so slots freed earlier are reused.
				for (int i = 0; i < contactedSensors.length; i++) {
					if (contactedSensors[i] == null) {
						contactSlotIndex = i;
						break;
					}
				}

				if (contactSlotIndex == -1) {
					// no empty slot found
					if (Tweaks.debugVerbose)Game.log
							.lg("WARNING: sensor contact is full for player");
					// With all ten slots taken, the contact is dropped without a count, so its
					// later removal finds no slot and is ignored.
					return false;
				}

				if (Tweaks.debugVerbose)Game.log.lg("player contacted aisensor "
						+ ((AiSensor) contactedObject).getType(true));

				contactedSensors[contactSlotIndex] = (AiSensor) contactedObject;
				contactedSensorCount[contactSlotIndex] = 1;
				doTriggerForSensor((AiSensor) contactedObject, true);
				
				
			} else {
				// was just a second leg
				contactedSensorCount[contactSlotIndex]++;
			}

		} else {

			if (contactSlotIndex > -1) {
				// remove a leg
				contactedSensorCount[contactSlotIndex]--;

				if (contactedSensorCount[contactSlotIndex] == 0) {
					// On the paused frame the count stays 0 and the sensor keeps its slot; a
					// re-entry then finds the slot and counts up to 1 without triggering again.
					if (pauseAddRemoveOnFrame != Game.currFrame) {
						// no more legs in this sensor
						doTriggerForSensor(
								contactedSensors[contactSlotIndex], false);
						contactedSensors[contactSlotIndex] = null;
						if (Tweaks.debugVerbose)Game.log
								.lg("player removed from aisensor "
										+ ((AiSensor) contactedObject)
												.getType(false));
					}
				}
			}
		}
		return false;
	}

	private void doTriggerForSensor(AiSensor sensor, boolean b) {
		boolean doCrumbSensor = true;
		if (sensor.getConnectedItems() != null) {
			for (WorldItem connected : sensor.getConnectedItems()) {
				if (connected instanceof Enemy) {
					Enemy enemy = (Enemy) connected;
					// Walks the enemy's trigger list backwards and sets every trigger bound to
					// this sensor, so one enemy can hold several.
					for (int i = enemy.getPlayerOnSensorTriggers().size - 1; i >= 0; i--) {
						if (enemy.getPlayerOnSensorTriggers().get(i).aiSensor == sensor) {
							enemy.getPlayerOnSensorTriggers().get(i).setTo(b);
						}
					}
				}
			}
			// Any non-null connected list, even an empty one, suppresses the crumb.
			doCrumbSensor = false;
		}

		if (b && doCrumbSensor) {
			// crumb sensors leave a crumb when entered
			if (sensor.getType(true).equals("crumb")) {
				Game.log.addCrumb(sensor.getX(), sensor.getY(),
						sensor.getDescription());
			}
		}

	}

	@Override
	public void checkForStaleContacts() {
		// release sensors whose contact count dropped to zero while removal
		// was paused
		if (pauseAddRemoveOnFrame < Game.currFrame) {
			// Runs only on a frame strictly after the paused one, so a slot zeroed on the paused
			// frame survives until then.
			for (int i = 0; i < contactedSensors.length; i++) {
				// if the contact is wrong, then get rid of it
				if (contactedSensors[i] != null && contactedSensorCount[i] == 0) {
					doTriggerForSensor(contactedSensors[i], false);
					contactedSensors[i] = null;
				}
			}
		}
	}

	@Override
	public void init(Player player, AllMomentary allMomentary) {
		super.init(player, allMomentary);
	}

}
