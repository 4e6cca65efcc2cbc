package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;

/**
 * Counts how many contacts of one kind the player is touching. Subclasses raise and lower count in
 * checkContact and prune it in checkForStaleContacts.
 */
public abstract class PlayerContact {
    int count = 0;
    int startFrame = -1;
    Player player;
	AllMomentary allMomentary;
    int pauseAddRemoveOnFrame = -1;

	public void init(Player player, AllMomentary allMomentary) {
		this.player = player;
        this.allMomentary = allMomentary;
	}

	// This gets called when a contact fixture is recreated, e.g. due to a reset
	// or various control modes.  Ignore any add or remove in this scenario.
	public void fixturesReset() {
		pauseAddRemoveOnFrame = Game.currFrame;
	}

	// Returns true if we care about this contact (if the function updated the count)
	public abstract boolean checkContact(CheckType type, Fixture thisFixture, String thisFixtureType, Filter thisFilter, Fixture otherFixture, String otherFixtureType, Filter otherFilter, Body otherBody, Object otherFixtureData);

	// After time passes, some bodies may have been destroyed without us getting end contact messages.
	// Do some checks and remove them from collisions here.
	public abstract void checkForStaleContacts();

	enum CheckType { add, remove }

    /**
     * True while at least one contact is counted; zero or below reads as not contacting.
     */
    public boolean isContacting() {
		return count > 0;
	}

	public int getCount() {
		return count;
	}
}
