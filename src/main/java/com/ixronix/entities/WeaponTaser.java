/*
 * Configures a taser as a line weapon. Instead of a ProjectileInfo it builds a LineInfo whose
 * frames come from the "projectile/electric" regions. It is the only weapon here with a nonzero
 * continue range, from 20 to 500 frames.
 */
package com.ixronix.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class WeaponTaser extends Weapon{
	public static final String NAME = "taser";
	
	private static final WeaponType WEAPON_TYPE = WeaponType.line;
	public static final int AMMO_LIMIT = 0;
	public static final int AMMO_BUNDLE_SIZE = 0;
	/**
	 * The impulse is zero, so the reverse recoil direction set below comes with no magnitude.
	 */
	private static final float ATTACK_IMPULSE = 0;
	private static final float DENSITY_MULTIPLIER = 1;
	private static final float VELOCITY_MULTIPLIER = 1;
	/**
	 * The continue range runs from 20 to 500 frames. These are the only nonzero minFrames and
	 * maxFrames among these weapons.
	 */
	private static final int CONTINUE_MIN_FRAMES = 20;
	private static final int CONTINUE_MAX_FRAMES = 500;
	
	public WeaponTaser(AllMomentary am,
			Array<WorldItem> worldItems,
			boolean isOwnedByPlayer) {
		super(am, worldItems, isOwnedByPlayer);
		
		//data
		name = NAME;
		weaponType = WEAPON_TYPE;
		ammoLimit = AMMO_LIMIT;
		ammoBundleSize = AMMO_BUNDLE_SIZE;
		recoilImpulse = ATTACK_IMPULSE;
		recoilDirection = DoAction.ImpulseDirection.reverse;
		densityMultiplier = DENSITY_MULTIPLIER;
		velocityMultiplier = VELOCITY_MULTIPLIER;
		minFrames = CONTINUE_MIN_FRAMES;
		maxFrames = CONTINUE_MAX_FRAMES;
		// A 20-frame gap between attacks, separate from lineInfo.minAttackPeriodFrames of 15
		// below.
		minFramesBetweenAttacks = 20;
		attackAnimation = "throw";
		characterMap = "weapon_taser";
		
		
		//sound
		sound = Game.ass.get(Tweaks.Assets + "sound/attack_taser.ogg", Sound.class);
		soundVolume = 0.5f;
		
		
		//line
		lineInfo = new LineInfo();
		lineInfo.name = "taser";
		lineInfo.contactType = ContactType.otherDefendAndMap;
		lineInfo.texture = am.atlas.findRegions("projectile/electric").toArray(TextureRegion.class);
		lineInfo.startOffsetX = 0f;
		lineInfo.startOffsetY = 0f;
		lineInfo.minAttackPeriodFrames = 15;
		lineInfo.startMomentary = null;
		lineInfo.endMomentary = null;
		// An angle of 0 with zero start offsets places the line at the owner's centre.
		lineInfo.angle = 0f;
	}

}
