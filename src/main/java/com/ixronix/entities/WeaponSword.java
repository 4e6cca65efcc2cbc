/*
 * Configures a hand-held sword using only inherited Weapon fields. It has a handHeld weapon type,
 * no ammo, the "attack_large_weapon" animation and a sword sound. projectileInfo is null because
 * no body is launched.
 */
package com.ixronix.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class WeaponSword extends Weapon{
	public static final String NAME = "sword";
	
	private static final WeaponType WEAPON_TYPE = WeaponType.handHeld;
	/**
	 * Zero limit and bundle size, as this hand-held weapon keeps no ammo.
	 */
	public static final int AMMO_LIMIT = 0;
	public static final int AMMO_BUNDLE_SIZE = 0;
	private static final float ATTACK_IMPULSE = 1000;
	private static final float DENSITY_MULTIPLIER = 1;
	private static final float VELOCITY_MULTIPLIER = 1;
	private static final int CONTINUE_MIN_FRAMES = 0;
	private static final int CONTINUE_MAX_FRAMES = 0;
	
	public WeaponSword(AllMomentary am,
			Array<WorldItem> worldItems,
			boolean isOwnedByPlayer) {
		super(am, worldItems, isOwnedByPlayer);
		
		//data
		name = NAME;
		weaponType = WEAPON_TYPE;
		ammoLimit = AMMO_LIMIT;
		ammoBundleSize = AMMO_BUNDLE_SIZE;
		recoilImpulse = ATTACK_IMPULSE;
		// Recoil points forward, unlike the reverse direction used by every other weapon shown,
		// with the same impulse of 1000.
		recoilDirection = DoAction.ImpulseDirection.forward;
		densityMultiplier = DENSITY_MULTIPLIER;
		velocityMultiplier = VELOCITY_MULTIPLIER;
		minFrames = CONTINUE_MIN_FRAMES;
		maxFrames = CONTINUE_MAX_FRAMES;
		// A 15-frame gap, three times the 5 frames of the throwing weapons.
		minFramesBetweenAttacks = 15;
		attackAnimation = "attack_large_weapon";
		characterMap = "weapon_sword";
		
		//sound
		sound = Game.ass.get(Tweaks.Assets + "sound/attack_sword.ogg", Sound.class);
		soundVolume = 0.5f;
		
		
		
		//projectile
		projectileInfo = null;
	}

}
