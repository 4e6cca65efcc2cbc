/*
 * Enemy that moves toward the player while its playerClose trigger is on and stops when it goes
 * off. Each doActions call picks a mode, allowing a new direction only after a 15-frame cooldown.
 * A change of mode zeroes velocity and gives one large impulse, while an unchanged mode keeps
 * adding impulses scaled by frame count up to the speed cap. preInitialize sets the cap, and
 * resetIfAlive returns a living enemy to the stopped state.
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
 * Enemy that chases the player while the player is close, and stops otherwise.
 * 		* Processed off-viewport once it has been in the viewport.
 * 
 */
public class EnemyChaser extends Enemy {

	public final static String NAME = "squid";
	/**
	 * For example, a speed attribute of "1.5" gives a cap of 7.5; without the attribute the cap is
	 * 5.
	 */
	public final static float NORMAL_VELOCITY = 5f; // multiplied by the "speed" attribute
	public final static float MOVEMENT_IMPULSE = 100f;
	/**
	 * One-time kick on a mode change, while MOVEMENT_IMPULSE is added on each frame that keeps the
	 * same direction.
	 */
	public final static float REVERSE_IMPULSE = 600f;

	private float maxVelocity;
	/**
	 * Mode from the previous call, compared with moveMode to detect a change.
	 */
	private MoveMode oldMoveMode = MoveMode.stop;
	private int lastSwitchFrame = 0;

	public EnemyChaser(Player character) {
		super(character);
		
		// attributes
		name = NAME;

		processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
		
		// One life point, and processAttack kills on any attack.
		lifeInitial = 1;
		lifeYpos = 16f;
		dieAnimation = "death";
		spriterName = "squid/squid";

		// physics
		density = 200f;
		friction = 0.05f;
		minFramesBetweenHits = 6;
		
		fixtureBoundary = new FixtureInfo("enemy", B2DVars.BIT_ENEMY, (short) 20624, (short) 0, friction, density);
		fixtureFoot = new FixtureInfo("enemy_foot", B2DVars.BIT_ENEMY, B2DVars.BIT_MAP, (short) 0, 0, 0);
		fixtureDefend = new FixtureInfo("enemy_defend", B2DVars.BIT_ENEMY_DEFEND, B2DVars.BIT_PLAYER_ATTACK, (short) 0, 0, 0);
		fixtureAttack = new FixtureInfo("enemy_attack", B2DVars.BIT_ENEMY_ATTACK, B2DVars.BIT_PLAYER_DEFEND, (short) 0, 0, 0);

		numCharacterMaps = 0;
		
		triggers.inViewport.offset = 10f;

		moveMode = MoveMode.stop;

		triggers.switchState.add(new TriggerStateBlockSwitch().setTag("switch1"));
	}

	@Override
	public void preInitialize(HashMap<String, String> pList, float x, float y, SpriteBatch spriteBatch, World worldIn, RenderLayer[] layers, RenderLayer allLayer, AllMomentary all) {
		super.preInitialize(pList, x, y, spriteBatch, worldIn, layers, allLayer, all);
		if (pList.get("speed") == null) {
			maxVelocity = NORMAL_VELOCITY;
		} else {
			maxVelocity = Float.valueOf(pList.get("speed")) * NORMAL_VELOCITY;
		}
		setAnimation("run");
	}

	@Override
	public void postInitialize(Array<WorldItem> worldItemsSoFar) {
		super.postInitialize(worldItemsSoFar);
	}
	
	@Override
	public void processAttack(AttackInfo atk) {
		die();
	}
	
	@Override
	public void doActions(int frames) {
		
		if (isDying()) return;
		
		if (triggers.playerClose.state) {
			// A new direction is chosen only more than 15 frames after the last change, so a turn
			// at frame 100 blocks another until frame 116. Losing the player stops the enemy at
			// once, without this wait.
			if (Game.currFrame - lastSwitchFrame > 15) {
				if (triggers.playerClose.isToLeft) {
					// lastSwitchFrame moves only when the direction really changes.
					if (moveMode != MoveMode.left) lastSwitchFrame = Game.currFrame;
					moveMode = MoveMode.left;
				} else {
					if (moveMode != MoveMode.right) lastSwitchFrame = Game.currFrame;
					moveMode = MoveMode.right;
				}
			}
		} else {
			moveMode = MoveMode.stop;
		}
		
		if (moveMode != oldMoveMode) {
			// if changed mode, then push off in the new direction
			oldMoveMode = moveMode;
			// Zeroing first makes the kick set the new speed instead of fighting the old one; a
			// change to stop only zeroes velocity.
			getBody().setLinearVelocity(0, 0); // stop the character so we can apply a linear impulse in any direction
			if (moveMode == MoveMode.left) {
				getBody().applyLinearImpulse(-REVERSE_IMPULSE, 0, getBody().getPosition().x, getBody().getPosition().y, true);
				// Moving left shows the sprite unflipped, and moving right shows it flipped.
				sprite.setFlippedAndUpdateFixtures(false, false);
			} else if (moveMode == MoveMode.right) {
				getBody().applyLinearImpulse(REVERSE_IMPULSE, 0, getBody().getPosition().x, getBody().getPosition().y, true);
				sprite.setFlippedAndUpdateFixtures(true, false);
			}
		} else {
			if (moveMode == MoveMode.left) {
				// Impulse is added only while speed in the travel direction is below maxVelocity,
				// so the last push may overshoot it.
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
		// Only an undestroyed, living enemy that is not dying gets its movement state reset.
		if (!isDestroyed()) {
			if (isAlive() && !isDying()) {
				moveMode = MoveMode.stop;
				oldMoveMode = MoveMode.stop;
				triggers.playerClose.reset();
				processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
			}
		}
	}
	
}
