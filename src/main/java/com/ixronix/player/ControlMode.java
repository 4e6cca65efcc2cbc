package com.ixronix.player;

import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

/**
 * Base for a player control mode that can be started, updated and ended.
 */

public abstract class ControlMode {

	Player player;
	AllMomentary allMomentary;
	/**
	 * -1 means not started. Otherwise this holds the frame the mode started on, so frames are
	 * assumed non-negative.
	 */
	private int startFrame = -1;
	
	/**
	 * Lets start or end be queued and run later through startIfQueued() and endIfQueued(), outside
	 * the physics world step.
	 */
	boolean doStartWhenNotInWorldStep = false;
	boolean doEndWhenNotInWorldStep = false;
	
	public ControlMode() {
		
	}

	public void init(Player newPlayer, AllMomentary newAllMomentary) {
		player = newPlayer;
		allMomentary = newAllMomentary;
	}
	
	public int getStartFrame() {
		return startFrame;
	}

	/**
	 * Also marks the mode as started, because any frame of 0 or more counts.
	 */
	public void resetStartFrame() {
		startFrame = Game.currFrame;
	}
	
	public boolean isStarted() {
		return startFrame > -1;
	}

	public void startWhenNotInWorldStep() {
		doStartWhenNotInWorldStep = true;
	}
	
	public void endWhenNotInWorldStep() {
		doEndWhenNotInWorldStep = true;
	}
	
	public void cancelStartStopWhenNotInWorldStep() {
		doStartWhenNotInWorldStep = false;
		doEndWhenNotInWorldStep = false;
	}
	
	public void startIfQueued() {
		if (doStartWhenNotInWorldStep) {
			doStartWhenNotInWorldStep = false;
			start();
		}
	}
	
	public void endIfQueued() {
		if (doEndWhenNotInWorldStep) {
			doEndWhenNotInWorldStep = false;
			end();
		}
	}

	/**
	 * Does not actually do any work other than put the mode into active.
	 * 
	 * @return true if the mode was already started
	 */
	public boolean start() {
		if (startFrame > -1) {
			return true;
		}
		if (Tweaks.debugVerbose) Game.log.lg("----- started control mode " + this.getClass().getName());
		startFrame = Game.currFrame;
		return false;
	}

	/**
	 * Puts the mode out of active.
	 * 
	 * @return true if the mode was not started
	 */
	public boolean end() {
		if (startFrame == -1) {
			return true;
		}
		if (Tweaks.debugVerbose) Game.log.lg("----- ended control mode " + this.getClass().getName());
		startFrame = -1;
		// Ending drops a queued start, but a queued end stays set.
		doStartWhenNotInWorldStep = false;
		return false;
	}

	public abstract Class[] getApplicableModes();
	public abstract void getPhysicsInfo(int delta, Player.PhysicsInfo physicsInfo);
	public abstract void update(int delta);
}
