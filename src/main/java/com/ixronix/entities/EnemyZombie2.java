/*
 * Defines a patrolling enemy that turns at "move" AI sensors, reverses when its x position stops
 * changing, and speeds up when heading toward the player. doActions runs the sensor check first,
 * then the stuck check, then movement. In the movement step, the speed cap and impulse are scaled
 * by 1.75 when playerClose.isToLeft agrees with moveMode. It has two lives and starts moving left,
 * and postInitialize and resetIfAlive set the matching unflipped facing.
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

public class EnemyZombie2 extends Enemy {

	public static final float MAX_VELOCITY = 2.5f;
	public static final float MOVEMENT_IMPULSE = 100;
	public static final float REVERSE_IMPULSE = 300;
	private static final float MIN_FRAMES_BETWEEN_ATTACKS = 90;
	
	public static final String NAME = "zombie2";
	
	/**
	 * Last sampled x for the stuck check; the first comparison is made against this -1.
	 */
	private float lastXpos = -1;
	private int lastAttackFrame = 0;
	
	public EnemyZombie2(Player player) {
		super(player);
		name = NAME;
		processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
		lifeInitial = 2;
		lifeYpos = 38;
		dieAnimation = "hurt";
		spriterName = "zombie2/zombie2";

		density = 50f;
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
		setAnimation("run");
	}

	@Override
	public void postInitialize(Array<WorldItem> worldItems) {
		super.postInitialize(worldItems);
		// Unflipped matches the left moveMode set in the constructor.
		sprite.setFlippedAndUpdateFixtures(false, false); // Good position
	}

	@Override
	public void processAttack(Fighter.AttackInfo attackInfo) {
		// Each hit costs one life; die is called only when removeLife returns true.
		if (removeLife(1)) {
			die();
		}
	}

	
	@Override
	public void doActions(int frames) {
		// AI BlockSensor
		for (int i=0; i < triggers.onSensor.size; i++) {
			// Each active sensor change is acted on once and then marked processed.
			if (!triggers.onSensor.get(i).isChangeProcessed && triggers.onSensor.get(i).state) {
				if ( triggers.onSensor.get(i).aiSensor.getType(false).equals( "move")) {
					moveMode = triggers.onSensor.get(i).aiSensor.getMoveMode();
		    		triggers.onSensor.get(i).isChangeProcessed = true; // Only process each block change once
					// Velocity is zeroed before the 300 kick so the turn takes effect at once.
					getBody().setLinearVelocity(0, 0);
					if (moveMode == DoAction.MoveMode.left) {
						getBody().applyLinearImpulse(-REVERSE_IMPULSE, 0,  getBody().getPosition().x, getBody().getPosition().y, true);
						sprite.setFlippedAndUpdateFixtures(false, false);
					} else {
						getBody().applyLinearImpulse(REVERSE_IMPULSE, 0,  getBody().getPosition().x, getBody().getPosition().y, true);
						sprite.setFlippedAndUpdateFixtures(true, false);
					}
					
				}
			}
		}	
		
		// Stuck?
		if (Game.currFrame % 5 == 0) {
			// Every fifth frame, an x exactly equal to the last sample counts as blocked, and
			// direction and facing swap.
			if (getBody().getPosition().x == lastXpos) {
				if (moveMode == DoAction.MoveMode.left) {
					sprite.setFlippedAndUpdateFixtures(true, false);
					moveMode = DoAction.MoveMode.right;
				} else {
					sprite.setFlippedAndUpdateFixtures(false, false);
					moveMode = DoAction.MoveMode.left;
				}
			}
			lastXpos = getBody().getPosition().x;
		}
		
	// Assist movement
		float MAX_VELO = MAX_VELOCITY;
		float MOVE_IMPULSE = MOVEMENT_IMPULSE;
		// The side comes from playerClose.isToLeft alone; when it matches moveMode, the cap goes
		// from 2.5 to 4.375 and the impulse from 100 to 175.
		if (    (triggers.playerClose.isToLeft && moveMode == DoAction.MoveMode.left) 
			 || (!triggers.playerClose.isToLeft && moveMode == DoAction.MoveMode.right)) {
			MAX_VELO *= 1.75f;
			MOVE_IMPULSE *= 1.75f;
		}
		
		if (moveMode == DoAction.MoveMode.left) {
			// Example: chasing left at x velocity -4, 4 < 4.375, so -175 * frames is pushed;
			// without the boost 4 is above 2.5 and nothing is pushed.
			if (-getBody().getLinearVelocity().x < MAX_VELO) {
					getBody().applyLinearImpulse(-MOVE_IMPULSE * frames, 0,  getBody().getPosition().x, getBody().getPosition().y, true);
			}
		} else {
			// Any mode other than left is driven to the right.
			if (getBody().getLinearVelocity().x < MAX_VELO) {
					getBody().applyLinearImpulse( MOVE_IMPULSE  * frames, 0,  getBody().getPosition().x, getBody().getPosition().y, true);
			}
		}
		
		
	
	}	

	
	@Override
	public void doAttack(Fighter fighter, Fixture targetFixture) {
		// The cast requires the user data of targetFixture's body to be a Fighter; no hit is
		// passed on while it is invincible.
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
		// Only an enemy that is alive, not dying and not destroyed is put back to moving left with
		// no flip.
		if ( !isDestroyed() && isAlive() && !isDying()  ) {		
			moveMode = DoAction.MoveMode.left;
			sprite.setFlippedAndUpdateFixtures(false, false);
			triggers.playerClose.reset();
			processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
		}
	}
}
