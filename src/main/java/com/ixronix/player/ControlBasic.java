/*
 * Runs the player's default ground and air movement. On each physics pass it proposes friction,
 * weight, speed limit, impulse, facing and stillness to Player.PhysicsInfo, each at a priority. On
 * each update it reads left, right, jump and attack input. From that input it pushes the body
 * sideways, starts or continues a jump, and picks the run or breathing animation. It may also hand
 * control to pulling mode. A pending spring bounce set by doSpring is fed into the jump path on
 * the next update.
 */
package com.ixronix.player;

import com.badlogic.gdx.math.Vector2;
import com.ixronix.handlers.Input;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;

public class ControlBasic extends ControlMode {
	
	// basic handling of physical movement inputs
	
	public static final int FRAMES_TO_STOP_SLIDING = 4;
	/**
	 * Low friction lets the player slide; high friction applies once the player has stood still
	 * long enough.
	 */
	public static final float FRICTION_LO = 0.0f, FRICTION_HI = 12f;
	public static final float BOUNDING_DENSITY = 45f;
	public static final float MAX_VELOCITY = 14f;
	public static final float MOVEMENT_IMPULSE = 200f;
	public static final float SPRING_JUMP_IMPULSE_MULTIPLIER = 1.5f;
	public static final float SPRING_JUMP_IMPULSE_MAX_MULTIPLIER = 1.5f;
	
	SubControlJump jump;
	ContactFloor floor;
	ControlOnWall onWall;
	ControlPulling pulling;
	SubControlRiver river;
	SubControlAttack attack;
	SubControlSlide slide;
	ControlBasic basic;
	
	/**
	 * Stays true from doSpring until the next update consumes it.
	 */
	private boolean doSpringImpulse = false;
	public void doSpring() {
		doSpringImpulse = true;
	}
	
	@Override
	public boolean start() {
		if (super.start())
			return true;
		return false;
	}
		
	@Override
	public boolean end() {
		if (super.end())
			return true;
		return false;
	}

	@Override
	public void getPhysicsInfo(int delta, Player.PhysicsInfo pinfo) {
		// Stillness is proposed at NORMAL priority. Holding left or right overrides it with false
		// at HIGH priority further down.
		pinfo.still.set(true,Player.Priority.NORMAL);
		// High friction needs more than 4 frames of stillness. If stillness was set at frame 100,
		// frame 104 still gets low friction and frame 105 gets high.
		if (player.getPhysicsInfo().still.getValue() && Game.currFrame - player.getPhysicsInfo().still.getFrameSetToTrue() > FRAMES_TO_STOP_SLIDING)
			pinfo.friction.set(FRICTION_HI,Player.Priority.LOW,1f);
		else
			pinfo.friction.set(FRICTION_LO,Player.Priority.LOW,1f);		
		pinfo.weight.set(BOUNDING_DENSITY,Player.Priority.LOW,1f);		
		pinfo.maxVelocity.set(MAX_VELOCITY,Player.Priority.LOW,1f);		
		pinfo.impulse.set(MOVEMENT_IMPULSE,Player.Priority.LOW,1f);
		if (doSpringImpulse) {
			// While a spring is pending, it contributes only the 1.5 multipliers to the jump
			// values, at NEVER priority.
			pinfo.jumpImpulse.set(0f,Player.Priority.NEVER,SPRING_JUMP_IMPULSE_MULTIPLIER);
			pinfo.jumpImpulseMax.set(0f,Player.Priority.NEVER,SPRING_JUMP_IMPULSE_MAX_MULTIPLIER);
		}
		// Facing is left unchanged while sliding. Left wins when both directions are held.
		if (!slide.isStarted()) {
			if (Game.input.getActionDown(0, Input.LEFT))
				pinfo.facingLeft.set(true,Player.Priority.NORMAL);
			else if (Game.input.getActionDown(0, Input.RIGHT))
				pinfo.facingLeft.set(false,Player.Priority.NORMAL);
		}
		if (Game.input.getActionDown(0, Input.LEFT) || Game.input.getActionDown(0, Input.RIGHT))
			pinfo.still.set(false,Player.Priority.HIGH);

		
	}

	@Override
	public void update(int delta) {
		
		if (!isStarted())
			return;
		
		Vector2 vel = player.getBody().getLinearVelocity();
		// Side impulse grows with delta; for example, a delta of 2 gives 400.
		float impulse = delta*MOVEMENT_IMPULSE;
		
		if (!slide.isStarted()) {
			// running controls
			float pAddVelX = 0;
			if (Game.input.getActionDown(0, Input.LEFT))
				pAddVelX = -impulse + pAddVelX;
			else if (Game.input.getActionDown(0, Input.RIGHT))
				pAddVelX = impulse + pAddVelX;
		
			// Impulse is applied only while the horizontal speed in that direction is under the
			// resolved maximum, so holding a direction caps speed near 14 but never brakes.
			if ((pAddVelX > 0) && (vel.x < player.getPhysicsInfo().maxVelocity.getValue())) {
				player.applyLinearImpulse(pAddVelX,0);
			} else if (pAddVelX < 0 && vel.x > -player.getPhysicsInfo().maxVelocity.getValue()) {
				player.applyLinearImpulse(pAddVelX,0);
			}
		}
		
		// A pending spring takes precedence over the jump button and is cleared once its jump has
		// started.
		if (doSpringImpulse) {
			jump.startJump();
			doSpringImpulse = false;
		} else if (Game.input.getActionPressed(0, Input.JUMP))
			jump.startJump();
		else if (Game.input.getActionDown(0, Input.JUMP))
			jump.continueJump(delta);
		
		// The run and breathing animations are only chosen when neither sliding nor jumping, so
		// those modes keep their own animations.
		if (!slide.isStarted() && !jump.isStarted()) {
			if (Game.input.getActionDown(0, Input.LEFT) || Game.input.getActionDown(0, Input.RIGHT))
				player.setAnimation("run");
			else
				player.setAnimation("breathing");
		}

		// Holding attack with no weapon while the attack box touches a pullable block pulls it.
		if (Game.input.getActionDown(0, Input.ATTACK) && player.getWeapon() == null && !player.getBlocksContacted().isEmpty()) {
			// The target block is chosen before the switch to pulling mode.
			pulling.findClosestBlock();
			player.setRunningControlMode(pulling, false);
		}
	}

	@Override
	public void init(Player p, AllMomentary m) {
		super.init(p,m);
		
		// Fetched from the player once; every lookup here must resolve before update or
		// getPhysicsInfo run.
		basic = (ControlBasic) player.getControlMode(ControlBasic.class);
		onWall = (ControlOnWall) player.getControlMode(ControlOnWall.class);
		pulling = (ControlPulling)player.getControlMode(ControlPulling.class);
		floor = (ContactFloor) player.getContact(ContactFloor.class);
		attack = player.getSubControlMode(SubControlAttack.class);
		slide = player.getSubControlMode(SubControlSlide.class);
		jump = player.getSubControlMode(SubControlJump.class);
		river = player.getSubControlMode(SubControlRiver.class);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class[] getApplicableModes() {
		return null;
	}
	
}
