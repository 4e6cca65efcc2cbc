/*
 * Defines an enemy that stands still until the player is close, then chases toward the player's
 * side. doActions picks stop, left or right from the playerClose trigger, and allows a left/right
 * switch only after more than 15 frames since the last one. When the mode changes it resets
 * velocity and applies a 600 kick; otherwise it applies steady impulses up to maxVelocity.
 * maxVelocity comes from the map's "speed" property in preInitialize, and any hit kills the enemy.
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

public class EnemyZombie1 extends Enemy {

	public static final float NORMAL_VELOCITY = 7f;
	public static final float MOVEMENT_IMPULSE = 100;
	public static final float REVERSE_IMPULSE = 600;
	
	public static final String NAME = "zombie1";
	
	/**
	 * Mode from the previous frame; it starts at stop like moveMode, so no kick happens until the
	 * mode first changes.
	 */
	private DoAction.MoveMode oldMoveMode = DoAction.MoveMode.stop;
	/**
	 * Set in preInitialize and compared with the body's speed in doActions, so preInitialize must
	 * run first.
	 */
	private float maxVelocity;
	/**
	 * Frame of the last real direction change, used to hold off rapid left/right switching.
	 */
	private int lastSwitchFrame = 0;
	
	public EnemyZombie1(Player player) {
		super(player);
		name = NAME;
		processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
		lifeInitial = 1;
		lifeYpos = 16;
		dieAnimation = "hurt";
		spriterName = "zombie1/zombie1";

		density = 200f;
		friction = 0.05f;
		minFramesBetweenHits = 6;

		fixtureBoundary = new FixtureInfo("enemy", B2DVars.BIT_ENEMY, (short) 20624, (short) 0, friction, density); // 16 + 128 + 4096 + 16384
		fixtureFoot = new FixtureInfo("enemy_foot", B2DVars.BIT_ENEMY, B2DVars.BIT_MAP, (short) 0, 0f, 0f);
		fixtureDefend = new FixtureInfo("enemy_defend", B2DVars.BIT_ENEMY_DEFEND, B2DVars.BIT_PLAYER_ATTACK, (short) 0, 0f, 0f);
		fixtureAttack = new FixtureInfo("enemy_attack", B2DVars.BIT_ENEMY_ATTACK, B2DVars.BIT_PLAYER_DEFEND, (short) 0, 0f, 0f);
		
		numCharacterMaps = 0;
		
		triggers.inViewport.offset = 10; 
			
		moveMode = DoAction.MoveMode.stop;
		
		// Registers a block-switch trigger tagged "switch1" in the base trigger list.
		triggers.switchState.add(new Enemy.TriggerStateBlockSwitch().setTag("switch1"));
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
		if (mapProperties.get("speed") == null) {
			maxVelocity = NORMAL_VELOCITY;
		} else {
			// The property is a multiplier: "0.5" gives 3.5 and "2" gives 14. A value
			// Float.valueOf cannot parse throws NumberFormatException.
			maxVelocity = Float.valueOf(mapProperties.get("speed")) * NORMAL_VELOCITY;
		}
		setAnimation("run");
	}

	@Override
	public void postInitialize(Array<WorldItem> worldItems) {
		super.postInitialize(worldItems);
	}

	@Override
	public void processAttack(Fighter.AttackInfo attackInfo) {
		// One life: any attack kills it at once, without going through removeLife.
		die();
	}

	
	@Override
	public void doActions(int frames) {
		if (isDying()) {
			return;
		}
		
		// Player close by?
		if (triggers.playerClose.state) {
			// Example: after a switch at frame 200, a player crossing sides at frame 210 is
			// ignored because 10 is not above 15; at frame 216 the switch happens.
			if (Game.currFrame - lastSwitchFrame > 15) {
				if (triggers.playerClose.isToLeft) {
					if (moveMode != DoAction.MoveMode.left) {
						// lastSwitchFrame moves only on a real change, so keeping the same
						// direction never restarts the wait.
						lastSwitchFrame = Game.currFrame;
					}
					moveMode = DoAction.MoveMode.left;
				} else {
					if (moveMode != DoAction.MoveMode.right) {
						lastSwitchFrame = Game.currFrame;
					}
					moveMode = DoAction.MoveMode.right;
				}
			}
		} else {
			// Losing the player stops it at once, with no wait.
			moveMode = DoAction.MoveMode.stop;
		}
		
		// Movement
		if (moveMode != oldMoveMode) {
			oldMoveMode = moveMode;
			getBody().setLinearVelocity(0, 0);
			if (moveMode == DoAction.MoveMode.left) {
				getBody().applyLinearImpulse(-REVERSE_IMPULSE, 0,  getBody().getPosition().x, getBody().getPosition().y, true);
				sprite.setFlippedAndUpdateFixtures(false, false);
			} else if (moveMode == DoAction.MoveMode.right) {
				getBody().applyLinearImpulse(REVERSE_IMPULSE, 0,  getBody().getPosition().x, getBody().getPosition().y, true);
				sprite.setFlippedAndUpdateFixtures(true, false);
			}
		} else if (moveMode == DoAction.MoveMode.left) {
			// With speed multiplier 1 (maxVelocity 7), an x velocity of -6 gives 6 < 7, so -100 *
			// frames is pushed.
			if (-getBody().getLinearVelocity().x < maxVelocity) {
				getBody().applyLinearImpulse(-MOVEMENT_IMPULSE * frames, 0,  getBody().getPosition().x, getBody().getPosition().y, true);
			}
		} else if (moveMode == DoAction.MoveMode.right) {
			if (getBody().getLinearVelocity().x < maxVelocity) {
				getBody().applyLinearImpulse( MOVEMENT_IMPULSE  * frames, 0,  getBody().getPosition().x, getBody().getPosition().y, true);
			}
		}
		
	}	

	
	@Override
	public void doAttack(Fighter fighter, Fixture targetFixture) {
		Fighter defender = (Fighter)targetFixture.getBody().getUserData();
		if ( ! defender.isInvincible()) {
			fighter.attacked(targetFixture,  getBody().getPosition().x, getBody().getPosition().y, 1000f,  Fighter.DAMAGE_LIGHT, Fighter.STUN_NONE);
		}
	}


	@Override
	public void resetIfAlive() {
		super.resetIfAlive();
		if ( !isDestroyed() && isAlive() && !isDying()  ) {		
			moveMode = DoAction.MoveMode.stop;
			// Both modes go back to stop together, so no kick fires until the player is close
			// again.
			oldMoveMode = DoAction.MoveMode.stop;
			triggers.playerClose.reset();
			processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
		}
	}
}
