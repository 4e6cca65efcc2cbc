/*
 * Handles the player being hit. start applies the hit once: it shakes the camera, knocks the
 * player back, then either plays death (no shield) or drops the shield one size. It also starts
 * the invincibility sub-mode. update blinks the sprite until the invincibility frame passes, then
 * ends the sub-mode. When the hurt or death animation's end frame arrives, update respawns the
 * player at the last passed waypoint after a death, and in either case returns to ControlBasic.
 * init must run first because it fetches the invincibility sub-mode used by start and update.
 */
package com.ixronix.player;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.ixronix.entities.Enemy;
import com.ixronix.entities.MomentaryDeath;
import com.ixronix.entities.MomentarySpawn;
import com.ixronix.entities.ShieldDrop;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.CameraController;

public class ControlHurt extends ControlMode {
	public static final float Y_IMPULSE_FRACTION = 2f;
	/**
	 * Length of invincibility after a hit, in 60-per-second frames. A death uses two-thirds of it
	 * (120).
	 */
	private static final int FRAMES_HURT_INVICIBILITY = 180;
	/**
	 * Frames between alpha toggles while blinking.
	 */
	private static final int FRAMES_HURT_BLINK_RATE = 5;

	SubControlInvincible invincible;
	
	/**
	 * Frame at which invincibility ends. -1 means no invincibility is pending.
	 */
	private int hurtInvincibilityEndFrame = -1;
	private int hurtInvincibilityNextBlinkFrame = -1;
	/**
	 * Frame on which the hurt or death animation counts as finished. -1 means none is pending.
	 */
	private int animationEndFrame = -1;
	/**
	 * Shield held when the hit landed. none means the hit was a death, and update then respawns.
	 */
	private Player.Shield lastShield = null;
	/**
	 * One-shot flag set by the respawn. The next physics query forces facing right, then clears
	 * it.
	 */
	private boolean doSetFacingRight = false;
	
	public ControlHurt() {
		
	}

	/**
	 * Facing direction is calculated from the attacker position.
	 */
	@Override
	public void getPhysicsInfo(int delta, Player.PhysicsInfo physicsInfo) {
		if (isStarted()) {
			physicsInfo.still.set(true, Player.Priority.HIGH);
			// Faces the player toward the attacker. atan2 of attacker-to-player gives -180..180,
			// and abs folds it to 0..180. With the attacker to the left, the angle is near 0, so
			// facingLeft is true.
			if (player.getAttackInfo().impulse > 0) {
				float angle = MathUtils.atan2(player.getBody().getPosition().y - player.getAttackInfo().attackedFromY,
						player.getBody().getPosition().x - player.getAttackInfo().attackedFromX);
				angle = Math.abs(angle * MathUtils.radiansToDegrees);
				physicsInfo.facingLeft.set(!(angle > 90 && angle < 270), Player.Priority.ALWAYS);
			}
		}
		// this is from death sequence.
		if (doSetFacingRight) {
			physicsInfo.facingLeft.set(false, Player.Priority.ALWAYS);
			doSetFacingRight = false;
		}
	}

	@Override
	public boolean start() {
		if (super.start()) {
			return true;
		}
		
		// isProccessed stops the same attack from being applied twice. No hit is applied while the
		// win animation has started.
		if (!player.getAttackInfo().isProccessed && Game.winAnimationFrac() == 0) {
			allMomentary.cameraController.shake(10, 18, CameraController.NO_FORCE, 10, 1f, .25f, true);
			player.setOverrideAnimation(null);
			// Horizontal speed is zeroed before the impulse so the knockback is not added to the
			// run speed. The push is +x when facing left (away from an attacker on the left). Its
			// vertical part is twice the impulse.
			if (player.getAttackInfo().impulse > 0) {
				player.getBody().setLinearVelocity(0, player.getBody().getLinearVelocity().y);
				player.getBody().applyLinearImpulse(
						player.getPhysicsInfo().facingLeft.getValue() ? player.getAttackInfo().impulse
								: -player.getAttackInfo().impulse, player.getAttackInfo().impulse * Y_IMPULSE_FRACTION,
						player.getBody().getLinearVelocity().x, player.getBody().getLinearVelocity().y, true);
			}

			// With no shield the hit is fatal. The player drops their weapon and the shield
			// graphic is cleared.
			if (player.getShield() == Player.Shield.none) {
				// DEATH
				Game.log.addCrumb(player.getBody().getPosition().x, player.getBody().getPosition().y, "death");
				player.setTemporaryAnimation("death", null, false);
				if (Game.soundsOn) Game.ass.get(Tweaks.Assets + "sound/player_death.ogg", Sound.class).play(Tweaks.sfxVolume * .5f);
				// The blink start equals the end frame, so no blinking happens during the death
				// animation.
				hurtInvincibilityEndFrame = Game.currFrame + FRAMES_HURT_INVICIBILITY * 2 / 3;
				hurtInvincibilityNextBlinkFrame = Game.currFrame + FRAMES_HURT_INVICIBILITY * 2 / 3;
				// Converts the animation length to 60-per-second frames with *60/1000, less one. A
				// length of 500 gives 29.
				animationEndFrame = Game.currFrame + player.getSprite().getAnimationLength("death") * 60 / 1000 - 1;
				lastShield = Player.Shield.none;
				player.dropWeapon();
				player.getSprite().setCharacterMap(Player.CHAR_MAP_SHIELD, "shield_none");
				((MomentaryDeath) allMomentary.obtain(MomentaryDeath.class)).init(
						player.getBody().getPosition().x * Tweaks.PPM,
						player.getBody().getPosition().y * Tweaks.PPM, allMomentary.layersGame[2],
						player.getBody());

			} else {
				Game.log.addCrumb(player.getBody().getPosition().x, player.getBody().getPosition().y, "hurt");
				hurtInvincibilityEndFrame = Game.currFrame + FRAMES_HURT_INVICIBILITY;
				hurtInvincibilityNextBlinkFrame = Game.currFrame + FRAMES_HURT_BLINK_RATE;
				animationEndFrame = Game.currFrame + player.getSprite().getAnimationLength("hurt") * 60 / 1000 - 1;
				lastShield = player.getShield();
				player.setTemporaryAnimation("hurt", null, false);
				if (Game.soundsOn) Game.ass.get(Tweaks.Assets + "sound/hurt.ogg", Sound.class).play(Tweaks.sfxVolume * .5f);
				// now drop shield for each case, set new shield.
				switch (player.getShield()) {
				// Each shield steps down one size, and the lost shield is shown falling from the
				// player's position.
				case medium:
					((ShieldDrop) allMomentary.obtain(ShieldDrop.class)).init(
							player.getBody().getPosition().x * Tweaks.PPM,
							player.getBody().getPosition().y * Tweaks.PPM, allMomentary.layersGame[5],
							player.getPhysicsInfo().facingLeft.getValue(), "shield/shield_med");
					player.setShield(Player.Shield.small);
					player.getSprite().setCharacterMap(Player.CHAR_MAP_SHIELD, "shield_small");
					break;
				case large:
					((ShieldDrop) allMomentary.obtain(ShieldDrop.class)).init(
							player.getBody().getPosition().x * Tweaks.PPM,
							player.getBody().getPosition().y * Tweaks.PPM, allMomentary.layersGame[5],
							player.getPhysicsInfo().facingLeft.getValue(), "shield/shield_large");
					player.setShield(Player.Shield.medium);
					player.getSprite().setCharacterMap(Player.CHAR_MAP_SHIELD, "shield_med");
					break;
				// Small, and any other value, steps down to none, so the next hit is fatal.
				default:
					((ShieldDrop) allMomentary.obtain(ShieldDrop.class)).init(
							player.getBody().getPosition().x * Tweaks.PPM,
							player.getBody().getPosition().y * Tweaks.PPM, allMomentary.layersGame[5],
							player.getPhysicsInfo().facingLeft.getValue(), "shield/shield_small");
					player.setShield(Player.Shield.none);
					player.getSprite().setCharacterMap(Player.CHAR_MAP_SHIELD, "shield_none");
					break;
				}
			}

			// Runs for both hurt and death. update ends it when hurtInvincibilityEndFrame passes.
			invincible.start();
			
			player.getAttackInfo().isProccessed = true;
		}

		return false;
	}

	@Override
	public boolean end() {
		if (super.end()) {
			return true;
		}
		
		return false;
	}

	// actually resolve the effect.
	@Override
	public void update(int delta) {
		// Blinking runs before the isStarted check, so it keeps counting after this mode has
		// handed control back to ControlBasic, as long as update is still called.
		if (hurtInvincibilityEndFrame > Game.currFrame) {
			// Toggles alpha between 0 and 1, then schedules the next toggle 5 frames later rather
			// than from the current frame.
			if (hurtInvincibilityNextBlinkFrame < Game.currFrame) {
				// these are 1/60 sec tics
				if (player.getSprite().getVars().alpha == 0) {
					player.getSprite().setColor(1, 1, 1, 1);
				} else {
					player.getSprite().setColor(1, 1, 1, 0);
				}
				hurtInvincibilityNextBlinkFrame += FRAMES_HURT_BLINK_RATE;
			}
		} else if (hurtInvincibilityEndFrame > 0) {
			// Reset to -1 so this clean-up runs only once: full alpha is restored and
			// invincibility ends.
			hurtInvincibilityEndFrame = -1;
			player.getSprite().setColor(1, 1, 1, 1);
			invincible.end();
		}

		// When not running, the pending animation end is dropped so it cannot fire on a later
		// start.
		if (!isStarted()) {
			animationEndFrame = -1;
			return;
		}

		// The > 0 test skips the -1 "none pending" value.
		if (animationEndFrame <= Game.currFrame && animationEndFrame > 0) {
			player.setOverrideAnimation(null);
			animationEndFrame = -1;
			// do death...
			if (lastShield == Player.Shield.none) {
				// Respawns at the last passed waypoint: speed is zeroed, the body teleported and a
				// spawn effect shown.
				int waypoint = Game.waypointPassed;
				player.getBody().setLinearVelocity(0, 0);
				player.getBody().setTransform(Game.waypoints.get(waypoint).x, Game.waypoints.get(waypoint).y, 0);
				((MomentarySpawn) allMomentary.obtain(MomentarySpawn.class)).init(
						player.getBody().getPosition().x * Tweaks.PPM,
						player.getBody().getPosition().y * Tweaks.PPM, allMomentary.layersGame[2],
						player.getBody());
				// move the camera to the respawn point
				allMomentary.cameraController.setCameraPosition(
						player.getSprite().getPosition().x * Tweaks.PPM,
						player.getSprite().getPosition().y * Tweaks.PPM);
				// Gives the full 180 frames of blinking invincibility after the respawn.
				hurtInvincibilityEndFrame = Game.currFrame + FRAMES_HURT_INVICIBILITY;
				hurtInvincibilityNextBlinkFrame = Game.currFrame + FRAMES_HURT_BLINK_RATE;
				doSetFacingRight = true;
				
				
				// Restores each collectable in the list that is still alive, then empties the
				// list.
				for (int i = 0; i < allMomentary.collectablesToRestore.size; i++) {
					if (allMomentary.collectablesToRestore.get(i).isAlive())
						allMomentary.collectablesToRestore.get(i).restore();
				}
				allMomentary.collectablesToRestore.clear();
				
				// Only the level named zombies resets its live enemies on respawn.
				if (Game.levelName.equals("zombies")) {
					for (int i = 0; i < player.getTheWorld().size; i++) {
						if (player.getTheWorld().get(i) instanceof Enemy) {
							((Enemy) player.getTheWorld().get(i)).resetIfAlive();
						}
					}
				}

				Game.log.lg("respawned to waypoint " + waypoint);
			}
			
			// Runs after both a hurt and a death, once the animation has ended.
			player.setRunningControlMode(player.getControlMode(ControlBasic.class), false);
		}
	}

	@Override
	public void init(Player newPlayer, AllMomentary newAllMomentary) {
		super.init(newPlayer, newAllMomentary);
		invincible = player.getSubControlMode(SubControlInvincible.class);
	}

	@Override
	public Class[] getApplicableModes() {
		return null;
	}
}
