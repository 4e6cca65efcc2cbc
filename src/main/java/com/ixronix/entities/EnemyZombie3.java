/*
 * Defines an enemy that chases the player only while the playerClose trigger is active and halts
 * as soon as it ends. It takes three hits to die. The constructor sets its stats and collision
 * filters, and preInitialize sets the top speed from the optional "speed" map entry. Each
 * doActions call picks a target direction, with a 15-frame lock between changes, and turns that
 * choice into impulses on the body. resetIfAlive returns a living zombie to the stopped state so
 * the chase starts again from scratch.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.ixronix.player.Player;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.render.RenderLayer;

import java.util.HashMap;

public class EnemyZombie3 extends Enemy {
	
	public static final String NAME = "zombie3";
	public static final float NORMAL_VELOCITY = 1.25f;
	public static final float MOVEMENT_IMPULSE = 250f;
	public static final float REVERSE_IMPULSE = 250f;
	
	private float maxVelocity;
	
	/**
	 * Move mode acted on in the previous doActions call; comparing it with moveMode is how a
	 * change of direction is detected.
	 */
	private DoAction.MoveMode oldMoveMode = DoAction.MoveMode.stop;
	/**
	 * Frame of the last real direction change; a new change is allowed only after more than 15
	 * frames.
	 */
	private int lastSwitchFrame = 0;
	
	public EnemyZombie3(Player player) {
		super(player);
		
		name = NAME;
		processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
		
		lifeInitial = 3;
		lifeYpos = 24f;
		dieAnimation = "hurt";
		spriterName = "zombie3/zombie3";
		
		density = 200f;
		friction = .05f;
		minFramesBetweenHits = 6;
		
		fixtureBoundary = new FixtureInfo("enemy", B2DVars.BIT_ENEMY, (short) 20624, (short)0, friction, density);
		fixtureFoot = new FixtureInfo("enemy_foot", B2DVars.BIT_ENEMY, B2DVars.BIT_MAP, (short)0, 0f, 0f);
		fixtureDefend = new FixtureInfo("enemy_defend", B2DVars.BIT_ENEMY_DEFEND, B2DVars.BIT_PLAYER_ATTACK, (short)0, 0f, 0f);
		fixtureAttack = new FixtureInfo("enemy_attack", B2DVars.BIT_ENEMY_ATTACK, B2DVars.BIT_PLAYER_DEFEND, (short)0, 0f, 0f);
		
		numCharacterMaps = 0;
		

		triggers.inViewport.offset = 10f;
		
		moveMode = DoAction.MoveMode.stop;
		triggers.switchState.add(new TriggerStateBlockSwitch().setTag("switch1"));
	}
	
	public void preInitialize(HashMap<String,String> m, float initX, float initY, SpriteBatch sb, World world, RenderLayer[] lg, RenderLayer fl, AllMomentary am) {
		super.preInitialize(m, initX, initY, sb, world, lg, fl, am);
		
		// The "speed" entry scales NORMAL_VELOCITY, so "2" gives a cap of 2.5; a value that is not
		// a number makes Float.valueOf throw.
		if(m.get("speed") == null) maxVelocity = NORMAL_VELOCITY;
		else maxVelocity = Float.valueOf(m.get("speed"))*NORMAL_VELOCITY;
		
		setAnimation("run");
	}
	
	public void postInitialize(Array<WorldItem> theWorld) {
		super.postInitialize(theWorld);
	}
	
	public void processAttack(Fighter.AttackInfo attackInfo) {
		// die() runs only when removeLife reports true, so single hits just take life away until
		// that happens.
		if(removeLife(1)) die();
	}

	public void doActions(int steps) {
		
		if(triggers.playerClose.state) {
			
			// Debounce: after a switch at frame 100, the next switch can happen at frame 116 at
			// the earliest. lastSwitchFrame moves only when the mode really changes, so steady
			// chasing never restarts the wait.
			if(Game.currFrame - lastSwitchFrame > 15) {
				if(triggers.playerClose.isToLeft) {
					if(moveMode != DoAction.MoveMode.left) lastSwitchFrame = Game.currFrame;
					moveMode = DoAction.MoveMode.left;
				}
				else {
					if(moveMode != DoAction.MoveMode.right) lastSwitchFrame = Game.currFrame;
					moveMode = DoAction.MoveMode.right;
				}
			}
		}
		else moveMode = DoAction.MoveMode.stop;
		
		
		// On any mode change, velocity on both axes is cleared first. Then one REVERSE_IMPULSE
		// kicks the body toward the new direction and the sprite flips to match. Switching to stop
		// only clears the velocity.
		if(moveMode != oldMoveMode) {
			oldMoveMode = moveMode;
			getBody().setLinearVelocity(0f, 0f);
			if(moveMode == DoAction.MoveMode.left) {
				getBody().applyLinearImpulse(-REVERSE_IMPULSE, 0f, getBody().getPosition().x, getBody().getPosition().y, true);
				sprite.setFlippedAndUpdateFixtures(false, false);
			}
			else if(moveMode == DoAction.MoveMode.right){
				getBody().applyLinearImpulse(REVERSE_IMPULSE, 0f, getBody().getPosition().x, getBody().getPosition().y, true);
				sprite.setFlippedAndUpdateFixtures(true, false);
			}
		}
		else if(moveMode == DoAction.MoveMode.left){
			// Pushes only while the speed in the travel direction is below maxVelocity. The push
			// is scaled by steps, so catching up several physics steps gives a proportionally
			// larger impulse.
			if(-getBody().getLinearVelocity().x < maxVelocity) getBody().applyLinearImpulse(steps*-MOVEMENT_IMPULSE, 0f, getBody().getPosition().x, getBody().getPosition().y, true);
		}
		else if(moveMode == DoAction.MoveMode.right){
			if(getBody().getLinearVelocity().x < maxVelocity) getBody().applyLinearImpulse(steps*MOVEMENT_IMPULSE, 0f, getBody().getPosition().x, getBody().getPosition().y, true);
		}
		
		
	}
	
	public void doAttack(Fighter fighter, Fixture targetFixture) {
		
		// No hit is dealt when the body owning targetFixture belongs to an invincible Fighter. The
		// cast requires that body's user data to be a Fighter.
		if(((Fighter)targetFixture.getBody().getUserData()).isInvincible()) return;
		
		// The zombie's own body position is given as the origin of the hit, with a 1000 impulse,
		// light damage and no stun.
		fighter.attacked(targetFixture, getBody().getPosition().x, getBody().getPosition().y, 1000f, Fighter.DAMAGE_LIGHT, Fighter.STUN_NONE);
		
	}
	
	public void resetIfAlive() {
		
		super.resetIfAlive();
		
		// Only a zombie that is still alive and neither dying nor destroyed has its chase state
		// cleared. Resetting playerClose keeps it from chasing straight away from an old trigger
		// state.
		if(!isDestroyed() && isAlive() && !isDying()) {
			
			moveMode = DoAction.MoveMode.stop;
			oldMoveMode = DoAction.MoveMode.stop;
			
			triggers.playerClose.reset();
			processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
		}
	}

}
