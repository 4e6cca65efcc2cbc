/*
 * Defines an enemy that holds still for 30 frames after its first processed frame. After that it
 * follows the player while playerClose is active and stops when it is not. It also hops on a fixed
 * timer, whether or not it is moving. Any hit kills it. The follow logic is the same debounced
 * direction switch, reverse impulse and capped push used by the other zombies. resetIfAlive sets
 * both frame counters back to zero, which restarts the wait and the hop timer.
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

public class EnemyZombie5 extends Enemy {
	
	public static final String NAME = "zombie5";
	public static final float NORMAL_VELOCITY = 7f;
	public static final float MOVEMENT_IMPULSE = 100f;
	public static final float REVERSE_IMPULSE = 200f;
	
	private float maxVelocity;
	
	private DoAction.MoveMode oldMoveMode = DoAction.MoveMode.stop;
	private int lastSwitchFrame = 0;
	/**
	 * Frame of the last hop; 0 means the hop timer has not been started yet.
	 */
	private int lastJumpFrame = 0;
	/**
	 * Frame of the first doActions call after creation or reset; 0 means it has not been recorded.
	 */
	private int startFrame = 0;
	
	public EnemyZombie5(Player player) {
		super(player);
		
		name = NAME;
		processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
		
		lifeInitial = 1;
		lifeYpos = 16f;
		dieAnimation = "hurt";
		spriterName = "zombie5/zombie5";
		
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
		
		if(m.get("speed") == null) maxVelocity = NORMAL_VELOCITY;
		else maxVelocity = Float.valueOf(m.get("speed"))*NORMAL_VELOCITY;
		
		setAnimation("run");
	}
	
	public void postInitialize(Array<WorldItem> theWorld) {
		super.postInitialize(theWorld);
	}
	
	public void processAttack(Fighter.AttackInfo attackInfo) {
		die();
	}

	public void doActions(int steps) {
		
		if(isDying()) return;
		
		// The first call records the frame, and the 30-frame wait below is counted from it.
		if(startFrame == 0) startFrame = Game.currFrame;
		
		//stays still for the first frames after activation
		if(Game.currFrame - startFrame < 30) return;
		
		if(triggers.playerClose.state) {
			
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
		
		
		// A mode change clears velocity on both axes, including any upward speed from a hop in
		// progress. It then applies REVERSE_IMPULSE and flips the sprite.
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
			if(-getBody().getLinearVelocity().x < maxVelocity) getBody().applyLinearImpulse(steps*-MOVEMENT_IMPULSE, 0f, getBody().getPosition().x, getBody().getPosition().y, true);
		}
		else if(moveMode == DoAction.MoveMode.right){
			// Pushes only while the rightward speed is below maxVelocity, with the impulse scaled
			// by steps.
			if(getBody().getLinearVelocity().x < maxVelocity) getBody().applyLinearImpulse(steps*MOVEMENT_IMPULSE, 0f, getBody().getPosition().x, getBody().getPosition().y, true);
		}
		
		// Starting the timer 30 frames in the past makes the first hop come sooner. If this line
		// runs at frame 200, lastJumpFrame becomes 170 and hops follow at frames 231, 292 and so
		// on, every 61 frames.
		if(lastJumpFrame == 0) lastJumpFrame = Game.currFrame - 30;
		if(Game.currFrame - lastJumpFrame > 60 && lastJumpFrame > 0) {
			// The hop comes from the timer alone and does not depend on moveMode or on
			// playerClose.
			getBody().applyLinearImpulse(0f, 7000f, getBody().getPosition().x, getBody().getPosition().y, true);
			lastJumpFrame = Game.currFrame;
		}
		
	}
	
	public void doAttack(Fighter fighter, Fixture targetFixture) {
		
		if(((Fighter)targetFixture.getBody().getUserData()).isInvincible()) return;
		
		// Deals light damage with a 1000 impulse and no stun, taking this body's position as the
		// origin of the hit.
		fighter.attacked(targetFixture, getBody().getPosition().x, getBody().getPosition().y, 1000f, Fighter.DAMAGE_LIGHT, Fighter.STUN_NONE);
		
	}
	
	public void resetIfAlive() {
		
		super.resetIfAlive();
		
		if(!isDestroyed() && isAlive() && !isDying()) {
			
			moveMode = DoAction.MoveMode.stop;
			oldMoveMode = DoAction.MoveMode.stop;
			
			triggers.playerClose.reset();
			processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
			
			// Clearing both counters restarts the 30-frame wait and the hop timer the next time
			// doActions runs.
			lastJumpFrame = 0;
			startFrame = 0;
		}
	}

}
