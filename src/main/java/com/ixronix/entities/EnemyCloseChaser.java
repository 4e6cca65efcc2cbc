/*
 * Enemy that stands still breathing until the player is within a random range, then keeps running
 * toward the player until reset. Each doActions call checks the range and picks left or right,
 * allowing a new direction only after a 15-frame cooldown. A change of mode zeroes velocity and
 * gives one large kick, and otherwise frame-scaled impulses are added while below the speed cap.
 * preInitialize sets the cap from "speed", and resetIfAlive clears the running latch.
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

/**
 * 
 * Input: "speed" attribute which multiplies NORMAL_VELOCITY.
 * 
 * Enemy that waits until the player is close by, then keeps running towards the player.
 */
public class EnemyCloseChaser extends Enemy {

	public final static String NAME = "cyclops";
	public final static float NORMAL_VELOCITY = 8f; // multiplied by the "speed" attribute
	public final static float MOVEMENT_IMPULSE = 425f;
	public final static float REVERSE_IMPULSE = 600f;

	private float maxVelocity;
	private MoveMode oldMoveMode = MoveMode.stop;
	private int lastSwitchFrame = 0;
	/**
	 * Set by doActions, and only resetIfAlive clears it.
	 */
	private boolean isRunning;
	/**
	 * Drawn once per instance in the range 75 up to 150, and not drawn again on reset.
	 */
	private float howCloseToRun;

	public EnemyCloseChaser(Player character) {
		super(character);
		
		// attributes
		name = NAME;

		processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
		
		lifeInitial = 1;
		lifeYpos = 24f;
		dieAnimation = "death";
		spriterName = "cyclops/cyclops";

		// physics
		density = 200f;
		friction = 0.05f;
		minFramesBetweenHits = 6;
		
		fixtureBoundary = new FixtureInfo("enemy", B2DVars.BIT_ENEMY, (short) 20624, (short) 0, friction, density);
		fixtureFoot = new FixtureInfo("enemy_foot", B2DVars.BIT_ENEMY, B2DVars.BIT_MAP, (short) 0, 0, 0);
		fixtureDefend = new FixtureInfo("enemy_defend", B2DVars.BIT_ENEMY_DEFEND, B2DVars.BIT_PLAYER_ATTACK, (short) 0, 0, 0);
		fixtureAttack = new FixtureInfo("enemy_attack", B2DVars.BIT_ENEMY_ATTACK, B2DVars.BIT_PLAYER_DEFEND, (short) 0, 0, 0);

		numCharacterMaps = 0;

		moveMode = MoveMode.stop;
		isRunning = false;
		
		// random trigger distance between 75 and 150
		howCloseToRun = (float)Math.random() * 75f + 75f;
	}

	@Override
	public void preInitialize(HashMap<String, String> pList, float x, float y, SpriteBatch spriteBatch, World worldIn, RenderLayer[] layers, RenderLayer allLayer, AllMomentary all) {
		super.preInitialize(pList, x, y, spriteBatch, worldIn, layers, allLayer, all);
		if (pList.get("speed") == null) {
			maxVelocity = NORMAL_VELOCITY;
		} else {
			maxVelocity = Float.valueOf(pList.get("speed")) * NORMAL_VELOCITY;
		}
		setAnimation("breathe");
	}

	@Override
	public void postInitialize(Array<WorldItem> worldItemsSoFar) {
		super.postInitialize(worldItemsSoFar);
		// Starts flipped, matching how doActions shows the sprite when moving left.
		sprite.setFlippedAndUpdateFixtures(true, false);
	}
	
	@Override
	public void processAttack(AttackInfo atk) {
		die();
	}
	
	@Override
	public void doActions(int frames) {
		
		if (isDying()) return;
		
		if (!isRunning) {
			// With a range of 100, the player must be less than 150 away in d and less than 100
			// away in dx.
			if (Math.abs(triggers.playerClose.d) < howCloseToRun * 1.5f && Math.abs(triggers.playerClose.dx) < howCloseToRun) {
				isRunning = true;
			}
		}

		if (isRunning) {
			// move towards player at velocity
			if (Game.currFrame - lastSwitchFrame > 15) {
				if (triggers.playerClose.isToLeft) {
					if (moveMode != MoveMode.left) lastSwitchFrame = Game.currFrame;
					moveMode = MoveMode.left;
				} else {
					if (moveMode != MoveMode.right) lastSwitchFrame = Game.currFrame;
					moveMode = MoveMode.right;
				}
			}
			// Called on every frame while running.
			setAnimation("walk");
		}
		
		// Once running, moveMode is only ever left or right, so after the first kick only turns
		// reach this branch.
		if (moveMode != oldMoveMode) {
			// if changed mode, then push off in the new direction
			oldMoveMode = moveMode;
			getBody().setLinearVelocity(0, 0); // stop the character so we can apply a linear impulse in any direction
			if (moveMode == MoveMode.left) {
				getBody().applyLinearImpulse(-REVERSE_IMPULSE, 0, getBody().getPosition().x, getBody().getPosition().y, true);
				// Flipping is the reverse of EnemyChaser: left is flipped, and right is not.
				sprite.setFlippedAndUpdateFixtures(true, false);
			} else if (moveMode == MoveMode.right) {
				getBody().applyLinearImpulse(REVERSE_IMPULSE, 0, getBody().getPosition().x, getBody().getPosition().y, true);
				sprite.setFlippedAndUpdateFixtures(false, false);
			}
		} else {
			if (moveMode == MoveMode.left) {
				// Impulse scales with frames and is added only while below maxVelocity, so the
				// last push may overshoot it.
				if (-getBody().getLinearVelocity().x < maxVelocity) {
					// impulses must be relative to time (frames) so distance travelled the same independent of graphics frame-rate
					getBody().applyLinearImpulse(-MOVEMENT_IMPULSE * frames, 0, getBody().getPosition().x, getBody().getPosition().y, true);
				}
			} else if (moveMode == MoveMode.right) {
				if (getBody().getLinearVelocity().x < maxVelocity) {
					getBody().applyLinearImpulse(MOVEMENT_IMPULSE * frames, 0, getBody().getPosition().x, getBody().getPosition().y, true);
				}
			}
		}
		
	}
	
	@Override
	public void doAttack(Fighter fighter, Fixture fixture) {
		// hit the fighter unless it is invincible
		if (!(((Fighter) fixture.getBody().getUserData()).isInvincible())) {
			fighter.attacked(fixture, getBody().getPosition().x, getBody().getPosition().y, 1000f, Fighter.DAMAGE_LIGHT, Fighter.STUN_NONE);
		}
	}

	@Override
	public void resetIfAlive() {
		super.resetIfAlive();
		if (!isDestroyed()) {
			if (isAlive() && !isDying()) {
				moveMode = MoveMode.stop;
				oldMoveMode = MoveMode.stop;
				triggers.playerClose.reset();
				processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
				// Clearing the latch and going back to breathe makes the enemy wait for the player
				// again at the same range.
				isRunning = false;
				setAnimation("breathe");
			}
		}
	}
	
}
