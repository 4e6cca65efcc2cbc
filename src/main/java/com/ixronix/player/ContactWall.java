/*
 * Counts how many wall fixtures the player's foot is touching. Touching a wall while airborne in
 * basic control switches the player to wall control. Losing the last wall contact switches back to
 * basic control. That switch back can be held off for one frame by the inherited
 * pauseAddRemoveOnFrame. When it is, checkForStaleContacts performs it on a later frame.
 */
package com.ixronix.player;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;

public class ContactWall extends PlayerContact {

	ContactFloor floor;
	ControlBasic basic;
	ControlOnWall onWall;
	/**
	 * Side the player is on relative to the wall it last touched in the air; stays none until such
	 * a contact happens.
	 */
	B2DVars.Direction jumpDir = B2DVars.Direction.none;

	@Override
	public boolean checkContact(CheckType type, Fixture self, String selfUserData,
			Filter selfFilter, Fixture other, String otherUserData, Filter otherFilter,
			Body contactedBody, Object contactedObject) {

		if (otherUserData.equals("wall") && selfUserData.equals("player_foot")) {
			if (type == CheckType.add) {
				// Incremented on every wall contact, including ones that don't change mode, so the
				// count must reach zero before the player leaves wall control.
				count+=1;

				if (basic.isStarted() && !floor.isOnGround(false)) {
					// The player's centre to the right of the wall body gives right, so for a
					// player at x=5 and a wall at x=4 this records right.
					jumpDir = player.getBody().getPosition().x > contactedBody.getPosition().x ? B2DVars.Direction.right : B2DVars.Direction.left;
					player.setRunningControlMode(onWall,true);
				}
			} else {
				count-=1;

				// A removal on the paused frame leaves wall control running; checkForStaleContacts
				// handles it afterwards.
				if (count == 0 && pauseAddRemoveOnFrame != Game.currFrame)
					if (onWall.isStarted())
						player.setRunningControlMode(basic,true);
			}
		}
		return false;
	}

	@Override
	public void checkForStaleContacts() {
		// Uses a strict less-than, so it only acts on a frame after the paused one.
		if (count == 0 && pauseAddRemoveOnFrame < Game.currFrame)
			if (onWall.isStarted())
				player.setRunningControlMode(basic,true);
	}

	@Override
	public void init(Player p, AllMomentary m) {
		super.init(p,m);

		// The references are looked up once here, so checkContact relies on init having run first.
		basic = (ControlBasic)player.getControlMode(ControlBasic.class);
		onWall = (ControlOnWall)player.getControlMode(ControlOnWall.class);
		floor = (ContactFloor) player.getContact(ContactFloor.class);
	}
}
