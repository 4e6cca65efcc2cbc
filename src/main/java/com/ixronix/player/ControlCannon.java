/*
 * Fires the player out of a cannon. setCurrCannon stores the cannon's direction and start
 * position, and start() marks a launch as pending. The first update then runs startInner. That
 * teleports the body to the cannon, spins it and turns off gravity, changes its collision mask and
 * makes it invincible, then applies a large impulse in one of eight directions. Each later update
 * keeps pushing the same way until FRAMES_CANNON frames have passed, then hands control back to
 * basic mode. end() undoes the spin and gravity change. It restores the mask and drops
 * invincibility only if storm mode is not running.
 */
package com.ixronix.player;

import com.badlogic.gdx.audio.Sound;
import com.ixronix.entities.BlockCannon;
import com.ixronix.entities.MomentaryCannonBoom;
import com.ixronix.entities.MomentaryCannonTrail;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class ControlCannon extends ControlMode {

	/**
	 * The launch impulse; each later update adds the smaller continue impulse in the same
	 * direction.
	 */
	public static final float CANNON_IMPULSE = 2600f;
	public static final float CANNON_CONTINUE_IMPULSE = 100f;
	public static final float CANNON_ANGULAR_VELOCITY = -30f;
	/**
	 * Number of frames after the launch's start frame before control returns to basic mode.
	 */
	public static final int FRAMES_CANNON = 20;
	
	private float cannonStartX, cannonStartY;
	private B2DVars.Direction cannonDirection;
	private BlockCannon currCannon = null;
	private MomentaryCannonTrail cannonTrail = null;
	ControlMode storm;
	SubControlInvincible invincible;
	
	public BlockCannon getCurrCannon() {
		return currCannon;
	}
	/**
	 * Dereferences the cannon, so it must be given a non-null cannon before the mode starts.
	 */
	public void setCurrCannon(BlockCannon currCannon) {
		this.currCannon = currCannon;
		this.cannonDirection = currCannon.getDirection();
		this.cannonStartX = currCannon.getInitX(); 
		this.cannonStartY = currCannon.getInitY();
		
		// Entering a second cannon mid-flight drops the old trail and marks a fresh launch. The
		// next update then relaunches from the new cannon and restarts the frame count.
		if (isStarted()) {
			if (Tweaks.debugVerbose)
				Game.log.lg("starting cannon mode while already in cannon mode...");
			if (cannonTrail != null)
				cannonTrail.stop();
			cannonTrail = null;
			doInitialImpulse = true;
		}
	}
	
	/**
	 * Set by start() and by a mid-flight setCurrCannon. The next update consumes it through
	 * startInner.
	 */
	private boolean doInitialImpulse = false;

	private void startInner() {
		doInitialImpulse = false;
		// The FRAMES_CANNON timer counts from here, not from start().
		resetStartFrame();

		player.setAnimation("cannon");
		if (Game.soundsOn)
			Game.ass.get(Tweaks.Assets+"sound/cannon.ogg", Sound.class).play(Tweaks.sfxVolume*0.5f);

		cannonTrail = (MomentaryCannonTrail) allMomentary.obtain(MomentaryCannonTrail.class);
		cannonTrail.init(player.getBody().getPosition().x*Tweaks.PPM,
						 player.getBody().getPosition().y*Tweaks.PPM,allMomentary.layersGame[2],player.getBody());

		((MomentaryCannonBoom)allMomentary.obtain(MomentaryCannonBoom.class)).init(player.getBody().getPosition().x*Tweaks.PPM, player.getBody().getPosition().y*Tweaks.PPM,
				allMomentary.layersGame[5], null);

		// Zeroing velocity before teleporting makes every launch begin from rest at the cannon's
		// stored position, whatever speed the player arrived with.
		player.getBody().setLinearVelocity(0,0);
		player.getBody().setTransform(cannonStartX, cannonStartY, 0);
		// Facing left gives +30 spin, otherwise -30.
		player.getBody().setAngularVelocity(player.getPhysicsInfo().facingLeft.getValue() ? -CANNON_ANGULAR_VELOCITY : CANNON_ANGULAR_VELOCITY);
		// Gravity is off for the whole flight and is set back to 1 in end().
		player.getBody().setGravityScale(0);
		player.getSprite().getBoundingFixtureInfo().setMaskBits((short) 10264);
		invincible.start();
		if (Tweaks.debugVerbose)
			Game.log.lg("cannon direction:"+cannonDirection.toString());
		switch(cannonDirection) {
		case up:
			player.applyLinearImpulse(0,CANNON_IMPULSE);
			break;
		case upright:
			// Diagonal launches multiply both axes by 0.707, so 2600 becomes about 1838 per axis
			// and the total stays about 2600.
			player.applyLinearImpulse(CANNON_IMPULSE*0.707f,CANNON_IMPULSE*0.707f);
			break;
		case right:
			player.applyLinearImpulse(CANNON_IMPULSE,0);
			break;
		case downright:
			player.applyLinearImpulse(CANNON_IMPULSE*0.707f,-CANNON_IMPULSE*0.707f);
			break;
		case down:
			player.applyLinearImpulse(0,-CANNON_IMPULSE);
			break;
		case downleft:
			player.applyLinearImpulse(-CANNON_IMPULSE*0.707f,-CANNON_IMPULSE*0.707f);
			break;
		case left:
			player.applyLinearImpulse(-CANNON_IMPULSE,0);
			break;
		case upleft:
			player.applyLinearImpulse(-CANNON_IMPULSE*0.707f,CANNON_IMPULSE*0.707f);
			break;
		}
	}
	
	@Override
	public void getPhysicsInfo(int delta, Player.PhysicsInfo pinfo) {
		if (isStarted()) {
			pinfo.still.set(false, Player.Priority.HIGH);
			// While a launch is pending, facing is forced at ALWAYS priority. It is left for
			// downleft, left and upleft, and right for the other directions.
			if (doInitialImpulse)
				pinfo.facingLeft.set(cannonDirection == B2DVars.Direction.downleft || cannonDirection == B2DVars.Direction.left || cannonDirection == B2DVars.Direction.upleft, Player.Priority.ALWAYS);
		}
	}
	
	@Override
	public boolean start() {
		if (super.start())
			return true;
		
		doInitialImpulse = true;
		
		return false;
	}
	
	@Override
	public boolean end() {
		if (super.end())
			return true;
		
		currCannon = null;
		if (cannonTrail != null) {
			cannonTrail.stop();
			cannonTrail = null;
		}
		// If storm mode is still running, the changed mask and invincibility are left in place.
		if (!storm.isStarted()) {
			player.getSprite().getBoundingFixtureInfo().setMaskBits(Player.BOUNDING_MASK_BITS);
			invincible.end();
		}
		player.getBody().setAngularVelocity(0);
		// Resets the rotation to zero while keeping the current position, undoing the spin.
		player.getBody().setTransform(player.getBody().getPosition().x, player.getBody().getPosition().y, 0);
		player.getBody().setGravityScale(1.0f);
		
		return false;
	}
	
	@Override
	public void update(int delta) {
		if (!isStarted())
			return;
		
		// Must run before the continue impulse, so the first update teleports and launches before
		// adding any extra push.
		if (doInitialImpulse)
			startInner();
		
		// The continue impulse is not scaled by delta, unlike basic movement.
		switch(cannonDirection) {
		case up:
			player.applyLinearImpulse(0,CANNON_CONTINUE_IMPULSE);
			break;
		case upright:
			player.applyLinearImpulse(CANNON_CONTINUE_IMPULSE*0.707f,CANNON_CONTINUE_IMPULSE*0.707f);
			break;
		case right:
			player.applyLinearImpulse(CANNON_CONTINUE_IMPULSE,0);
			break;
		case downright:
			player.applyLinearImpulse(CANNON_CONTINUE_IMPULSE*0.707f,-CANNON_CONTINUE_IMPULSE*0.707f);
			break;
		case down:
			player.applyLinearImpulse(0,-CANNON_CONTINUE_IMPULSE);
			break;
		case downleft:
			player.applyLinearImpulse(-CANNON_CONTINUE_IMPULSE*0.707f,-CANNON_CONTINUE_IMPULSE*0.707f);
			break;
		case left:
			player.applyLinearImpulse(-CANNON_CONTINUE_IMPULSE,0);
			break;
		case upleft:
			player.applyLinearImpulse(-CANNON_CONTINUE_IMPULSE*0.707f,CANNON_CONTINUE_IMPULSE*0.707f);
			break;
		}
		
		// With a start frame of 500, control returns to basic mode at frame 521.
		if (Game.currFrame > getStartFrame() + FRAMES_CANNON)
			player.setRunningControlMode(player.getControlMode(ControlBasic.class),false);
	}

	@Override
	public void init(Player p, AllMomentary m) {
		super.init(p, m);
		
		// storm is held as a ControlMode but fetched as the SubControlStorm sub-mode; end() only
		// asks whether it is started.
		storm = player.getSubControlMode(SubControlStorm.class);
		invincible = player.getSubControlMode(SubControlInvincible.class);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class[] getApplicableModes() {
		return null;
	}
}
