/*
 * Configures a bomb weapon in its constructor. Inherited Weapon fields set the throw timing,
 * recoil, animation and sound. A ProjectileInfo describes the thrown bomb, and its AmmoInfo
 * describes an animated object that is killed at the end of its animation and spawns a
 * MomentaryExplosion. Unlike the axe, the ammo limits are public static constants, so they can be
 * read without an instance.
 */
package com.ixronix.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class WeaponBomb extends Weapon{
	public static final String NAME = "bomb";
	
	private static final WeaponType WEAPON_TYPE = WeaponType.projectile;
	/**
	 * Public so the limit of 8 and the bundle size of 5 are readable as WeaponBomb.AMMO_LIMIT and
	 * AMMO_BUNDLE_SIZE.
	 */
	public static final int AMMO_LIMIT = 8;
	public static final int AMMO_BUNDLE_SIZE = 5;
	private static final float ATTACK_IMPULSE = 1000;
	private static final float DENSITY_MULTIPLIER = 1;
	private static final float VELOCITY_MULTIPLIER = 1;
	private static final int CONTINUE_MIN_FRAMES = 0;
	private static final int CONTINUE_MAX_FRAMES = 0;
	
	public WeaponBomb(AllMomentary am,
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
		minFramesBetweenAttacks = 5;
		attackAnimation = "throw";
		characterMap = "weapon_bomb";
		
		
		//sound
		sound = Game.ass.get(Tweaks.Assets + "sound/attack_bomb.ogg", Sound.class);
		soundVolume = 0.5f;
		
		
		//projectile
		projectileInfo = new ProjectileInfo();
		projectileInfo.name = NAME;
		// The thrown bomb contacts only the map, and doAttack is false below.
		projectileInfo.contactType = ContactType.justMap;
		projectileInfo.texture = new TextureRegion[] { am.atlas.findRegion("weapon/bomb") };
		projectileInfo.animationMode = Animation.AnimationMode.forward;
		projectileInfo.fixtureSize = 10f;
		projectileInfo.startOffsetX = 8f; //distance away from center
		projectileInfo.startOffsetY = 0f; //distance away from center
		// The base launch angle PI/4 is 45 degrees, and the randomness PI*0.3 is about 0.942
		// radians or 54 degrees.
		projectileInfo.startAngle = (float) (Math.PI/4f);
		projectileInfo.initialAngleRandomness = (float) (Math.PI * 0.3);
		projectileInfo.sineAmplitudeRandomness = 0f;
		projectileInfo.sineAmplitude = 0f;
		projectileInfo.sinePeriod = 10f;
		projectileInfo.acceleration = 0f; 
		projectileInfo.startVelocity = 30f;
		projectileInfo.angularVelocity = 0f;
		projectileInfo.rotateWithVelocity = false;
		// Gravity applies here, unlike the axe and missile. The density of 20 is a hundred times
		// their 0.2.
		projectileInfo.gravityApplies = true;
		projectileInfo.density = 20.0f;
		projectileInfo.trailMomentary = null;
		projectileInfo.startMomentary = null;
		projectileInfo.endMomentary = null;
		projectileInfo.doAttack = false;
		
		//ammo
		projectileInfo.ammoInfo = new AmmoInfo();
		projectileInfo.ammoInfo.name = "bomb";
		projectileInfo.ammoInfo.contactType = ContactType.justMap;
		// findRegions collects every atlas region named "weapon/ammo_bomb", one animation frame
		// per region.
		projectileInfo.ammoInfo.texture = am.atlas.findRegions("weapon/ammo_bomb").toArray(TextureRegion.class);
		projectileInfo.ammoInfo.animationMode = Animation.AnimationMode.forward;
		// With this flag and MomentaryExplosion set as the end momentary, the length of the ammo's
		// texture animation decides when it ends and explodes. Changing the frames changes that
		// timing.
		projectileInfo.ammoInfo.killAtEndOfTextureAnimation = true;
		projectileInfo.ammoInfo.momentaryAtEndOfTextureAnimation = MomentaryExplosion.class;
		projectileInfo.ammoInfo.startVelocity = 10f;
		projectileInfo.ammoInfo.startAngle = 0f;
		projectileInfo.ammoInfo.density = 10f;
		projectileInfo.ammoInfo.fixtureSize = 5f;
		projectileInfo.ammoInfo.friction = 10f;
		projectileInfo.ammoInfo.rotateWithVelocity = false;
		// fixedRotation is true here but false for the axe ammo. Unlike axe ammo, allowCollection
		// is false.
		projectileInfo.ammoInfo.fixedRotation = true;
		// Enabled alongside a startVelocity of 10, while the axe ammo leaves this flag false.
		projectileInfo.ammoInfo.initialVelocityMatchesProjectileTerminalVelocity = true;
		projectileInfo.ammoInfo.sticky = false;
		projectileInfo.ammoInfo.allowCollection = false;
	}

}
