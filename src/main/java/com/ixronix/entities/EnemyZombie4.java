/*
 * Defines an enemy that stands breathing until the player comes within a distance chosen at random
 * for each instance. It then runs at the player for good and dies from a single hit of any kind.
 * Once it is running, direction changes follow the same 15-frame lock, reverse impulse and speed
 * cap as the other chasing zombies. It never falls back to stopping by itself; only resetIfAlive
 * clears the running latch and brings back the breathing animation.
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

public class EnemyZombie4 extends Enemy {
	
	public static final String NAME = "zombie4";
	public static final float NORMAL_VELOCITY = 8f;
	public static final float MOVEMENT_IMPULSE = 200f;
	public static final float REVERSE_IMPULSE = 300f;
	
	private float maxVelocity;
	
	private DoAction.MoveMode oldMoveMode = DoAction.MoveMode.stop;
	private int lastSwitchFrame = 0;
	
	/**
	 * A latch: doActions only ever sets it, and only resetIfAlive sets it back to false.
	 */
	private boolean isRunning;
	private float howCloseToRun;
	
	public EnemyZombie4(Player player) {
		super(player);
		
		name = NAME;
		processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
		
		lifeInitial = 1;
		lifeYpos = 24f;
		dieAnimation = "hurt";
		spriterName = "zombie4/zombie4";
		
		density = 200f;
		friction = .05f;
		minFramesBetweenHits = 6;
		
		fixtureBoundary = new FixtureInfo("enemy", B2DVars.BIT_ENEMY, (short) 20624, (short)0, friction, density);
		fixtureFoot = new FixtureInfo("enemy_foot", B2DVars.BIT_ENEMY, B2DVars.BIT_MAP, (short)0, 0f, 0f);
		fixtureDefend = new FixtureInfo("enemy_defend", B2DVars.BIT_ENEMY_DEFEND, B2DVars.BIT_PLAYER_ATTACK, (short)0, 0f, 0f);
		fixtureAttack = new FixtureInfo("enemy_attack", B2DVars.BIT_ENEMY_ATTACK, B2DVars.BIT_PLAYER_DEFEND, (short)0, 0f, 0f);
		
		numCharacterMaps = 0;
		
		moveMode = DoAction.MoveMode.stop;
		
		isRunning = false;
		// Trigger range drawn from [80, 110). For example, 90 requires |d| < 135 and |dx| < 90
		// before the zombie starts running.
		howCloseToRun = (float)Math.random() * 30f + 80f;
	}
	
	public void preInitialize(HashMap<String,String> m, float initX, float initY, SpriteBatch sb, World world, RenderLayer[] lg, RenderLayer fl, AllMomentary am) {
		super.preInitialize(m, initX, initY, sb, world, lg, fl, am);
		
		if(m.get("speed") == null) maxVelocity = NORMAL_VELOCITY;
		else maxVelocity = Float.valueOf(m.get("speed"))*NORMAL_VELOCITY;
		
		setAnimation("breathe");
	}
	
	public void postInitialize(Array<WorldItem> theWorld) {
		super.postInitialize(theWorld);
		
		// Starts unflipped, the same orientation that doActions uses when moving left.
		sprite.setFlippedAndUpdateFixtures(false, false);
	}
	
	public void processAttack(Fighter.AttackInfo attackInfo) {
		// The attack details are ignored, so any hit kills.
		die();
	}

	public void doActions(int steps) {
		
		// A dying zombie gets no more movement impulses.
		if(isDying()) return;
		
		//starts running
		if(!isRunning && Math.abs(triggers.playerClose.d) < howCloseToRun*1.5f && Math.abs(triggers.playerClose.dx) < howCloseToRun) {
			isRunning = true;
		}
		
		if(isRunning) {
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
			// Called on every frame while running, not just when the run first starts.
			setAnimation("run");
		}
		
		
		
		// A direction change clears velocity on both axes, applies one REVERSE_IMPULSE and flips
		// the sprite. The mode stays stop until the first running frame.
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
			// Keeps pushing, scaled by steps, until the leftward speed reaches maxVelocity.
			if(-getBody().getLinearVelocity().x < maxVelocity) getBody().applyLinearImpulse(steps*-MOVEMENT_IMPULSE, 0f, getBody().getPosition().x, getBody().getPosition().y, true);
		}
		else if(moveMode == DoAction.MoveMode.right){
			if(getBody().getLinearVelocity().x < maxVelocity) getBody().applyLinearImpulse(steps*MOVEMENT_IMPULSE, 0f, getBody().getPosition().x, getBody().getPosition().y, true);
		}
		
		
	}
	
	public void doAttack(Fighter fighter, Fixture targetFixture) {
		
		if(((Fighter)targetFixture.getBody().getUserData()).isInvincible()) return;
		
		// Hits the target from this body's position with a 1000 impulse, light damage and no stun,
		// unless the target's Fighter is invincible.
		fighter.attacked(targetFixture, getBody().getPosition().x, getBody().getPosition().y, 1000f, Fighter.DAMAGE_LIGHT, Fighter.STUN_NONE);
		
	}
	
	public void resetIfAlive() {
		
		super.resetIfAlive();
		
		if(!isDestroyed() && isAlive() && !isDying()) {
			
			moveMode = DoAction.MoveMode.stop;
			oldMoveMode = DoAction.MoveMode.stop;
			
			triggers.playerClose.reset();
			processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
			
			// With the latch cleared and the breathing animation back, the zombie has to see the
			// player come within range again before it runs.
			isRunning = false;
			setAnimation("breathe");
		}
	}

}
