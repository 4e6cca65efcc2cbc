/*
 * Flies the player straight to a waypoint with collisions and gravity switched off, then gives
 * control back to the basic mode. start picks the target, records a crumb, sets the speed, zeroes
 * gravity and clears the category and mask bits of all four player fixtures. Each update points
 * the body's velocity at the target. When the body is within half a unit of the target, update
 * restores every fixture's bits and gravity, stops the body, shows a spawn effect and hands over
 * to ControlBasic. goToX, goToY and vel are written by start and read by update, so update does
 * nothing useful until start has run.
 */
package com.ixronix.player;

import com.badlogic.gdx.audio.Sound;
import com.ixronix.entities.MomentarySpawn;
import com.ixronix.entities.Waypoint;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

/**
 * Flies the player, with all collisions turned off, towards the next waypoint,
 * then restores collisions and hands control back to the basic mode.
 */
public class ControlCheat extends ControlMode {
	/**
	 * These are for the crumb trail.
	 */
	private static int MAX_CRUMBS = 10;
	/**
	 * Parallel slots: xs and ys hold a target and cheatFrames holds the frame it was stored on. A
	 * zero frame marks a slot as free.
	 */
	private float[] xs, ys;
	private int[] cheatFrames;

	/**
	 * Number of 60-per-second frames the flight is meant to take, used by start to derive vel.
	 */
	private final static float CHEAT_FRAMES = 150;
	/**
	 * Floor on the steering speed, so the final approach never slows to a crawl before the
	 * half-unit arrival test passes.
	 */
	private final static float MIN_VEL = 1.5f;

	/**
	 * Target position in world units, set by start.
	 */
	float goToX = 0;
	float goToY = 0;
	/**
	 * Full flight speed in units per second, derived by start from the starting distance.
	 */
	float vel = 1;

	public ControlCheat() {
		xs = new float[MAX_CRUMBS];
		ys = new float[MAX_CRUMBS];
		cheatFrames = new int[MAX_CRUMBS];
	}

	@Override
	public void init(Player newPlayer, AllMomentary newAllMomentary) {
		super.init(newPlayer, newAllMomentary);
	}

	@Override
	public void getPhysicsInfo(int delta, Player.PhysicsInfo physicsInfo) {
		// While flying, the player is never still and is forced to face right at ALWAYS priority.
		if (isStarted()) {
			physicsInfo.still.set(false, Player.Priority.HIGH);
			physicsInfo.facingLeft.set(false, Player.Priority.ALWAYS);
		}
	}

	@Override
	public void update(int delta) {
		if (!isStarted())
			return;
		// Each update while above 1, the remaining time is reset to one less than the level's
		// starting seconds.
		if (Game.getLevelStartingSeconds() > 1)
			Game.setTimeRemaining(Game.getLevelStartingSeconds() - 1);

		float x = goToX - player.getBody().getPosition().x;
		float y = goToY - player.getBody().getPosition().y;
		float dist = (float) Math.sqrt(x * x + y * y);
		float ang = (float) Math.atan2(y, x);

		// full velocity is 50u out, else, slew
		float progressVelFrac = dist > 50 ? vel : vel * dist / 50.0f;
		progressVelFrac = progressVelFrac < MIN_VEL ? MIN_VEL : progressVelFrac;

		float xVel = (float) Math.cos(ang) * progressVelFrac;
		float yVel = (float) Math.sin(ang) * progressVelFrac;

		// Velocity is set outright each update rather than pushed by impulses, so with gravity at
		// zero the body follows a straight line.
		player.getBody().setLinearVelocity(xVel, yVel);

		// close enough to the target: restore collisions and gravity, hand control back
		if (dist < .5f) {
			// Undoes every BIT_NONE assignment made in start. updateFixtures must follow so the
			// new bits reach the physics fixtures.
			player.getSprite().getDefendFixtureInfo().setCategoryBits(Player.DEFEND_CATEGORY_BITS);
			player.getSprite().getDefendFixtureInfo().setMaskBits(Player.DEFEND_MASK_BITS);
			player.getSprite().getAttackFixtureInfo().setCategoryBits(Player.ATTACK_CATEGORY_BITS);
			player.getSprite().getAttackFixtureInfo().setMaskBits(Player.ATTACK_MASK_BITS);
			player.getSprite().getBoundingFixtureInfo().setCategoryBits(Player.BOUNDING_CATEGORY_BITS);
			player.getSprite().getBoundingFixtureInfo().setMaskBits(Player.BOUNDING_MASK_BITS);
			player.getSprite().getFootFixtureInfo().setCategoryBits(Player.FOOT_CATEGORY_BITS);
			player.getSprite().getFootFixtureInfo().setMaskBits(Player.FOOT_MASK_BITS);
			player.getSprite().updateFixtures();
			player.getBody().setGravityScale(1);
			player.getBody().setLinearVelocity(0, 0);

			((MomentarySpawn) this.allMomentary.obtain(MomentarySpawn.class)).init(
					player.getBody().getPosition().x * Tweaks.PPM, player.getBody().getPosition().y * Tweaks.PPM,
					allMomentary.layersGame[2], player.getBody());

			// Switches to ControlBasic, which ends this flight.
			player.setRunningControlMode(player.getControlMode(ControlBasic.class), false);
		}
	}
	
	@Override
	public boolean start() {
		// The base start returns true when the mode is already running, so a repeat call leaves
		// the current flight unchanged.
		if (super.start())
			return true;
		
		Game.log.addCrumb(player.getBody().getPosition().x, player.getBody().getPosition().y, "cheat");
		
		// Set when any waypoint after the spawn (index 0) has an exit type matching the current
		// difficulty. Zombies and rainbow match hard, medium and easy exits.
		boolean atFurthestWaypoint = false;
		for (int i = 1; i < Game.waypoints.size; i++) {
			if ((Game.difficulty == Game.Difficulty.hard || Game.difficulty == Game.Difficulty.zombies
					|| Game.difficulty == Game.Difficulty.rainbow) && Game.waypoints.get(i).exitType == Waypoint.ExitType.hard
					|| (Game.difficulty == Game.Difficulty.medium || Game.difficulty == Game.Difficulty.zombies
							|| Game.difficulty == Game.Difficulty.rainbow)
							&& Game.waypoints.get(i).exitType == Waypoint.ExitType.medium
							|| (Game.difficulty == Game.Difficulty.easy || Game.difficulty == Game.Difficulty.zombies
									|| Game.difficulty == Game.Difficulty.rainbow)
									&& Game.waypoints.get(i).exitType == Waypoint.ExitType.easy)
				atFurthestWaypoint = true;
		}
		// The default target is the waypoint after the last one passed.
		int aimAtWaypointNum = Game.waypointPassed + 1;
		// Counts the cheat as passing a waypoint on this frame.
		Game.waypointPassedFrame = Game.currFrame;
		if (!atFurthestWaypoint) {
			float distFromSpawn = (float) Math
					.sqrt(Math.pow(player.getBody().getPosition().x - Game.waypoints.get(0).x, 2) + Math.pow(player.getBody().getPosition().y - Game.waypoints.get(0).y, 2));
			// Skips one waypoint further unless the player's straight-line distance from spawn is
			// at least 5 beyond the next waypoint's distFromSpawn. At 40 units from spawn against
			// 38 the difference is 2, so the target moves on; at 50 it is 12, so it stays.
			if (distFromSpawn - Game.waypoints.get(aimAtWaypointNum).distFromSpawn < 5) {
				aimAtWaypointNum++;
			}
			addCrumb(Game.waypoints.get(aimAtWaypointNum).x, Game.waypoints.get(aimAtWaypointNum).y);
		}
		goToX = Game.waypoints.get(aimAtWaypointNum).x;
		goToY = Game.waypoints.get(aimAtWaypointNum).y;
		// Divides the distance by 150 frames, then multiplies by 60 to get units per second. A
		// 30-unit gap gives 30 / 150 * 60 = 12.
		vel = ((float) Math.sqrt(Math.pow(player.getBody().getPosition().x - goToX, 2) + Math.pow(player.getBody().getPosition().y - goToY, 2)) / CHEAT_FRAMES) * 60;
		
		
		// Removes gravity and every collision so the flight passes through terrain and enemies.
		player.getBody().setGravityScale(0);
		player.getSprite().getDefendFixtureInfo().setCategoryBits(B2DVars.BIT_NONE);
		player.getSprite().getDefendFixtureInfo().setMaskBits(B2DVars.BIT_NONE);
		player.getSprite().getAttackFixtureInfo().setCategoryBits(B2DVars.BIT_NONE);
		player.getSprite().getAttackFixtureInfo().setMaskBits(B2DVars.BIT_NONE);
		player.getSprite().getBoundingFixtureInfo().setCategoryBits(B2DVars.BIT_NONE);
		player.getSprite().getBoundingFixtureInfo().setMaskBits(B2DVars.BIT_NONE);
		player.getSprite().getFootFixtureInfo().setCategoryBits(B2DVars.BIT_NONE);
		player.getSprite().getFootFixtureInfo().setMaskBits(B2DVars.BIT_NONE);
		player.getSprite().updateFixtures();
		
		player.setAnimation("cheat");
		if (Game.soundsOn) Game.ass.get(Tweaks.Assets + "sound/cheat.ogg", Sound.class).play(Tweaks.sfxVolume * .5f);
	
		return false;
	}

	/**
	 * Stores the point in the first slot whose frame is 0. When all ten slots are in use, the
	 * point is not stored.
	 */
	private void addCrumb(float x, float y) {
		for (int i = 0; i < MAX_CRUMBS; i++) {
			if (cheatFrames[i] == 0) {
				xs[i] = x;
				ys[i] = y;
				cheatFrames[i] = Game.currFrame;
				break;
			}
		}
	}

	@Override
	public Class[] getApplicableModes() {
		return null;
	}

}
