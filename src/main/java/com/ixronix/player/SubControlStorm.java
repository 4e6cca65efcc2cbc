/*
 * Runs a timed storm for FRAMES_STORM frames. start attaches a storm trail, switches the face
 * character map, changes the bounding fixture's mask bits, starts SubControlInvincible, drops the
 * weapon and starts the storm sound. end undoes these, but leaves the mask bits and invincibility
 * alone while the cannon mode runs. update replays the sound every 60 frames and ends the mode
 * when time is up. init must run first, as it fetches the cannon mode, the invincible sub mode and
 * the sound.
 */
package com.ixronix.player;

import com.badlogic.gdx.audio.Sound;
import com.ixronix.entities.MomentaryStormTrail;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class SubControlStorm extends ControlMode {


	////////////////////////////////////
	// Physics Info member vars and accessor functions.  All public for easy editing.
	public static final int FRAMES_STORM = 600;
	public static final float STORM_JUMP_MULTIPLIER = 1.5f;

	@Override
	public void getPhysicsInfo(int frames, Player.PhysicsInfo playerPhysicsInfo) {
		if (isStarted()) {
			// Only a 1.5 multiplier is given for jump impulse and its cap; the base values come
			// from the other modes.
			playerPhysicsInfo.jumpImpulse.set(0, Player.Priority.NEVER, STORM_JUMP_MULTIPLIER);
			playerPhysicsInfo.jumpImpulseMax.set(0, Player.Priority.NEVER, STORM_JUMP_MULTIPLIER);
		}
	}
	////////////////////////////////////////////

	////////////////////////////////////////////
	// Generic control mode accessor functions, code that's not in player, and is specific to this control mode.
	private Class[] applicableModes = { ControlBasic.class, ControlOnWall.class, ControlPulling.class, ControlCannon.class };
	long soundId = -1;
	int soundFrames = 0;
	ControlMode cannon;
	SubControlInvincible invincible;
	Sound sound;


	@Override
	public void update(int frames) {
		if (!isStarted()) {
			return;
		}
		// Replay the storm loop sound every 60 frames.
		soundFrames -= frames;
		// With several frames per call soundFrames can go below zero; it is reset to 60 rather
		// than carrying the remainder.
		if (soundFrames <= 0) {
			if (Game.soundsOn) {
				soundId = sound.play(1f * Tweaks.sfxVolume);
			}
			soundFrames = 60;
		}
		// Strict greater-than: a storm started on frame 100 ends on the first update at frame 701
		// or later.
		if (Game.currFrame > getStartFrame() + FRAMES_STORM) {
			end();
		}
	}

	@Override
	public boolean start() {
		if (super.start()) {
			return true;
		}
		stormTrail = (MomentaryStormTrail)allMomentary.obtain(MomentaryStormTrail.class);
		stormTrail.init(
				player.getBody().getPosition().x * Tweaks.PPM,
				player.getBody().getPosition().y * Tweaks.PPM,
				allMomentary.layersGame[2], this.player.getBody());

		player.getSprite().setCharacterMap(Player.CHAR_MAP_FACE, "face_storm");

		player.getSprite().getBoundingFixtureInfo().setMaskBits((short) 10264);
		// Storm starts invincibility through the sub mode itself, so end must undo it.
		invincible.start();

		player.dropWeapon();

		if (Game.soundsOn) {
			soundId = sound.play(1f * Tweaks.sfxVolume);
		}
		soundFrames = 60;
		return false;
	}

	@Override
	public boolean end() {
		if (super.end()) {
			return true;
		}

		if (stormTrail != null) {
			stormTrail.stop();
			stormTrail = null;
		}
		player.getSprite().setCharacterMap(Player.CHAR_MAP_FACE, "face_normal");
		if (!cannon.isStarted()) {
			// The cannon also controls these, so leave them alone while it runs.
			player.getSprite().getBoundingFixtureInfo().setMaskBits(Player.BOUNDING_MASK_BITS);
			invincible.end();
		}
		// -1 means no sound handle is held; end clears it after stopping the sound.
		if (soundId != -1) {
			sound.stop(soundId);
			soundId = -1;
		}
		return false;
	}

	@Override
	public void init(Player _player, AllMomentary allMomentary) {
		super.init(_player, allMomentary);
		cannon = player.getControlMode(ControlCannon.class);
		invincible = player.getSubControlMode(SubControlInvincible.class);
		sound = Game.ass.get(Tweaks.Assets + "sound/storm_loop.ogg", Sound.class);
	}

	/**
	 * Set in start and cleared in end after being stopped, so a second end does not stop it twice.
	 */
	private MomentaryStormTrail stormTrail = null;

	@Override
	public Class[] getApplicableModes() {
		return applicableModes;
	}
}
