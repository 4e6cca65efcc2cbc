/*
 * Defines a walking enemy that patrols left or right under Box2D impulses and reacts to trigger
 * state kept by the Enemy base class. Each frame, doActions turns at "move" AI sensors and fires
 * its arrow weapon at a player ahead of it, with a 90-frame cooldown. It also reverses when its x
 * position stops changing and pushes itself toward a speed cap. preInitialize must run before
 * doActions, because it creates the weapon that doActions uses; resetIfAlive restores the
 * left-moving start state.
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

public class EnemyWalker extends Enemy {

	/**
	 * Speed cap in the moving direction; movement impulses are skipped once the body's x speed
	 * that way reaches it.
	 */
	public static final float MAX_VELOCITY = 3.5f;
	public static final float MOVEMENT_IMPULSE = 100;
	/**
	 * One-off kick applied right after velocity is zeroed when a sensor sets a direction, so the
	 * turn takes effect at once.
	 */
	public static final float REVERSE_IMPULSE = 600;
	/**
	 * Compared with Game.currFrame - lastAttackFrame: after an attack at frame 100, the next can
	 * start at frame 190 at the earliest.
	 */
	private static final float MIN_FRAMES_BETWEEN_ATTACKS = 90;
	
	public static final String NAME = "alien";
	
	/**
	 * Last sampled x position for the stuck check; the first sample is compared with this -1.
	 */
	private float lastXpos = -1;
	private int lastAttackFrame = 0;
	
	public EnemyWalker(Player player) {
		super(player);
		name = NAME;
		processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
		lifeInitial = 2;
		lifeYpos = 16;
		dieAnimation = "hurt";
		spriterName = "alien/alien";

		density = 200f;
		friction = 0.05f;
		minFramesBetweenHits = 6;

		fixtureBoundary = new FixtureInfo("enemy", B2DVars.BIT_ENEMY, (short) 20624, (short) 0, friction, density); // 16 + 128 + 4096 + 16384
		fixtureFoot = new FixtureInfo("enemy_foot", B2DVars.BIT_ENEMY, B2DVars.BIT_MAP, (short) 0, 0f, 0f);
		fixtureDefend = new FixtureInfo("enemy_defend", B2DVars.BIT_ENEMY_DEFEND, B2DVars.BIT_PLAYER_ATTACK, (short) 0, 0f, 0f);
		fixtureAttack = new FixtureInfo("enemy_attack", B2DVars.BIT_ENEMY_ATTACK, B2DVars.BIT_PLAYER_DEFEND, (short) 0, 0f, 0f);
		
		numCharacterMaps = 0;
		
		triggers.playerClose.dxLimit = 100;
		triggers.playerClose.dyLimit = 30;

		triggers.playerFar.dxLimit = 130;
		triggers.playerFar.dyLimit = 35;
		
		triggers.inViewport.offset = 100;	
		moveMode = DoAction.MoveMode.left;
		
	}

	@Override
	public void preInitialize(
			HashMap<String, String> mapProperties,
			float x, float y, 
			SpriteBatch spriteBatch, 
			World world,
			RenderLayer[] renderLayers, RenderLayer renderLayerEffects,
			AllMomentary allMomentary) {
		super.preInitialize(mapProperties, x, y, spriteBatch, world, renderLayers, renderLayerEffects, allMomentary);
		// The weapon is created here, not in the constructor, so the startAttack and updateAttack
		// calls in doActions require preInitialize to have run.
		weapon = new WeaponArrow(allMomentary, theWorld, false);
		setAnimation("run");
	}

	@Override
	public void postInitialize(Array<WorldItem> worldItems) {
		super.postInitialize(worldItems);
	}

	@Override
	public void processAttack(Fighter.AttackInfo attackInfo) {
		// Each hit costs one life whatever attackInfo holds; die is called only when removeLife
		// returns true.
		if (removeLife(1)) {
			die();
		}
	}

	
	@Override
	public void doActions(int frames) {
		if (isDying()) {
			return;
		}
		
		// AI BlockSensor
		for (int i=0; i < triggers.onSensor.size; i++) {
			// A sensor is acted on only while its state is on and its change is not yet marked
			// processed, so one block turns the walker once.
			if (!triggers.onSensor.get(i).isChangeProcessed && triggers.onSensor.get(i).state) {
				if ( triggers.onSensor.get(i).aiSensor.getType(false).equals( "move")) {
					moveMode = triggers.onSensor.get(i).aiSensor.getMoveMode();
		    		triggers.onSensor.get(i).isChangeProcessed = true; // Only process each block change once
					// Velocity is zeroed before the reverse impulse so the kick is not spent
					// cancelling the old momentum.
					getBody().setLinearVelocity(0, 0);
					if (moveMode == DoAction.MoveMode.left) {
						getBody().applyLinearImpulse(-REVERSE_IMPULSE, 0,  getBody().getPosition().x, getBody().getPosition().y, true);
						// For this sprite, moving left means no flip and moving right means a
						// horizontal flip; the call also updates the fixtures to match.
						sprite.setFlippedAndUpdateFixtures(false, false);
					} else {
						getBody().applyLinearImpulse(REVERSE_IMPULSE, 0,  getBody().getPosition().x, getBody().getPosition().y, true);
						sprite.setFlippedAndUpdateFixtures(true, false);
					}
					
				}
			}
		}	
		
		// Can attack?
		boolean newAttack = false;
		// Each pass tests the same condition, so newAttack ends true when playerOnSensor holds any
		// entry and the player is on the side the walker is moving toward.
		for (int i=0; i < triggers.playerOnSensor.size; i++) {
			if ((moveMode == DoAction.MoveMode.left && triggers.playerClose.isToLeft)  ||
				(moveMode == DoAction.MoveMode.right && !triggers.playerClose.isToLeft) ) {
					newAttack = true;
				} 
		}	
		if (Game.currFrame - lastAttackFrame < MIN_FRAMES_BETWEEN_ATTACKS) { // Recharging
			newAttack = false;
		}
		if (newAttack) {
			weapon.startAttack(this, getBody(), moveMode == DoAction.MoveMode.left, allMomentary);
			lastAttackFrame = Game.currFrame;
		}
		// Called every frame, not only when an attack starts, so an attack already under way keeps
		// advancing by the elapsed frames.
		weapon.updateAttack(frames, this, getBody(), moveMode == DoAction.MoveMode.left, allMomentary, false);
		
		
		// Stuck?
		if (Game.currFrame % 5 == 0) {
			if (getBody().getPosition().x == lastXpos) {
				if (moveMode == DoAction.MoveMode.left) {
					sprite.setFlippedAndUpdateFixtures(true, false);
					moveMode = DoAction.MoveMode.right;
				} else {
					sprite.setFlippedAndUpdateFixtures(false, false);
					moveMode = DoAction.MoveMode.left;
				}
			}
			// Stored on every sampled frame, so each check compares positions taken five frames
			// apart.
			lastXpos = getBody().getPosition().x;
		}
		
		// Movement
		if (moveMode == DoAction.MoveMode.left) {
			// Negating the velocity gives the speed to the left: at x velocity -3.0, 3.0 < 3.5 and
			// a push of -100 * frames is applied, while at -3.6 none is.
			if (-getBody().getLinearVelocity().x < MAX_VELOCITY) {
				getBody().applyLinearImpulse(-MOVEMENT_IMPULSE * frames, 0,  getBody().getPosition().x, getBody().getPosition().y, true);
			}
		} else {
			// Any mode other than left is driven to the right here.
			if (getBody().getLinearVelocity().x < MAX_VELOCITY) {
				getBody().applyLinearImpulse( MOVEMENT_IMPULSE  * frames, 0,  getBody().getPosition().x, getBody().getPosition().y, true);
			}
		}
		
	}	

	
	@Override
	public void doAttack(Fighter fighter, Fixture targetFixture) {
		// The cast needs the body's user data to be a Fighter; the invincibility check reads that
		// body's owner, while the hit itself goes to the fighter argument.
		Fighter defender = (Fighter)targetFixture.getBody().getUserData();
		if ( ! defender.isInvincible()) {
			// The hit originates at this body's position, with force 1000, light damage and no
			// stun.
			fighter.attacked(targetFixture,  getBody().getPosition().x, getBody().getPosition().y, 1000f,  Fighter.DAMAGE_LIGHT, Fighter.STUN_NONE);
		}
	}


	@Override
	public void resetIfAlive() {
		super.resetIfAlive();
		// Patrol state is restored after the base reset only for an enemy that is alive, not dying
		// and not destroyed.
		if ( !isDestroyed() && isAlive() && !isDying()  ) {		
			moveMode = DoAction.MoveMode.left;
			sprite.setFlippedAndUpdateFixtures(false, false);
			triggers.playerClose.reset();
			processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
		}
	}
}
