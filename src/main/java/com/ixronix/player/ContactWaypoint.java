/*
 * Handles the player touching waypoint gems. Waypoint progress only moves forward: a waypoint
 * counts only if its number is above Game.waypointPassed and no win animation is playing. A
 * waypoint that counts is logged as a breadcrumb and stored as the new progress. It also spawns a
 * passing effect and plays a sound. Then, depending on the difficulty and the waypoint's exit
 * type, it either starts the game win or switches the gem to its passed animation.
 */
package com.ixronix.player;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.entities.MomentaryWaypoint;
import com.ixronix.entities.Waypoint;
import com.ixronix.entities.WaypointMapItem;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class ContactWaypoint extends PlayerContact {

	@Override
	public boolean checkContact(CheckType type, Fixture self, String selfUserData,
			Filter selfFilter, Fixture other, String otherUserData, Filter otherFilter,
			Body contactedBody, Object contactedObject) {

		// Only new contacts matter; removals are ignored.
		if (type == CheckType.add && contactedObject instanceof WaypointMapItem) {
			WaypointMapItem item = (WaypointMapItem)contactedObject;
			Waypoint waypoint = item.getWaypoint();
			// Reaching waypoint 3 after waypoint 5 does nothing, and so does touching waypoint 5
			// again.
			if (Game.winAnimationFrac() == 0 && Game.waypointPassed < waypoint.number) {
				if (Tweaks.debugVerbose)
					Game.log.lg("passed waypoint "+waypoint.number);
				// The crumb's time is the current frame integer-divided by 60, so frame 3630 is
				// logged as 60.
				Game.log.addCrumb(player.getBody().getPosition().x, player.getBody().getPosition().y
						, "waypoint:"+waypoint.number+"/"+"coins:"+String.valueOf(Game.numCoins)+"/time:"+String.valueOf(Game.currFrame/60));
				Game.waypointPassed = waypoint.number;
				Game.waypointPassedFrame = Game.currFrame;
				boolean win = false;
				// Hard, medium and easy difficulty each win only at an exit of their own type.
				// Zombies and rainbow win at an exit of any of those three types. For example,
				// medium difficulty at a hard exit does not win, but at a medium exit it does.
				if (((Game.difficulty == Game.Difficulty.hard
						|| Game.difficulty == Game.Difficulty.zombies
						|| Game.difficulty == Game.Difficulty.rainbow)
						&& waypoint.exitType == Waypoint.ExitType.hard)
						|| ((Game.difficulty == Game.Difficulty.medium
						|| Game.difficulty == Game.Difficulty.zombies
						|| Game.difficulty == Game.Difficulty.rainbow)
						&& waypoint.exitType == Waypoint.ExitType.medium)
						|| ((Game.difficulty == Game.Difficulty.easy
						|| Game.difficulty == Game.Difficulty.zombies
						|| Game.difficulty == Game.Difficulty.rainbow)
						&& waypoint.exitType == Waypoint.ExitType.easy))
					win = true;
				waypoint.passed();
				// The gem effect is placed at the waypoint's coordinates scaled by Tweaks.PPM, on
				// the gem sprite's parent.
				allMomentary.obtain(MomentaryWaypoint.class).init(waypoint.x*Tweaks.PPM,waypoint.y*Tweaks.PPM,item.getSprite().getVars().parent);
				if (Game.soundsOn)
					Game.ass.get(Tweaks.Assets+"sound/waypoint.ogg", Sound.class).play(Tweaks.sfxVolume*0.5f);
				if (win)
					Game.startGameWin();
				else
					item.getSprite().setAnimationFromAtlas("gem/waypoint_passed",1f/12f);
			}
		}
		// Returns true for every contact, whatever its type or object.
		return true;
	}

	@Override
	public void checkForStaleContacts() {
		// nothing
	}

	@Override
	public void init(Player p, AllMomentary m) {
		super.init(p,m);
	}

}
