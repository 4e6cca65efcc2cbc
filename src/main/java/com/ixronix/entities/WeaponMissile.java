/*
 * Configures a missile launcher in its constructor. Inherited Weapon fields set the timing,
 * recoil, animation and launch sound. A ProjectileInfo describes an animated, weaving and
 * accelerating missile with start, trail and end momentary classes and its own impact sound.
 * ammoInfo is set to null, so unlike the axe and bomb no ammo description is attached.
 */
package com.ixronix.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class WeaponMissile extends Weapon{
	public static final String NAME = "missile";
	
	private static final WeaponType WEAPON_TYPE = WeaponType.projectile;
	public static final int AMMO_LIMIT = 8;
	public static final int AMMO_BUNDLE_SIZE = 5;
	private static final float ATTACK_IMPULSE = 1000;
	private static final float DENSITY_MULTIPLIER = 1;
	private static final float VELOCITY_MULTIPLIER = 1;
	private static final int CONTINUE_MIN_FRAMES = 0;
	private static final int CONTINUE_MAX_FRAMES = 0;
	
	public WeaponMissile(AllMomentary am,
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
		characterMap = "weapon_missile";
		
		//sound
		sound = Game.ass.get(Tweaks.Assets + "sound/attack_missile.ogg", Sound.class);
		soundVolume = 0.5f;
		
		//projectile
		projectileInfo = new ProjectileInfo();
		projectileInfo.name = "missile";
		projectileInfo.contactType = ContactType.otherDefendAndMap;
		// Every "weapon/ammo_missile" region becomes a frame, played in pingpong mode, back and
		// forth, rather than forward.
		projectileInfo.texture = am.atlas.findRegions("weapon/ammo_missile").toArray(TextureRegion.class);
		projectileInfo.animationMode = Animation.AnimationMode.pingpong;
		projectileInfo.fixtureSize = 12f;
		projectileInfo.startOffsetX = 8f; //distance away from center
		// The only nonzero startOffsetY among these weapons, alongside an x offset of 8.
		projectileInfo.startOffsetY = 5f; //distance away from center
		projectileInfo.startAngle = 0f;
		projectileInfo.initialAngleRandomness = 0f;
		// A sine amplitude of 1.5 over a period of 15, with randomness 5, which is larger than the
		// amplitude itself.
		projectileInfo.sineAmplitudeRandomness = 5f;
		projectileInfo.sineAmplitude = 1.5f;
		projectileInfo.sinePeriod = 15f;
		// The missile starts at 0.5 with acceleration 0.5, against fixed start speeds of 20 for
		// the axe and 30 for the bomb.
		projectileInfo.acceleration = 0.5f; 
		projectileInfo.startVelocity = 0.5f;
		projectileInfo.angularVelocity = 0f;
		// Enabled here, unlike the axe and bomb, so the orientation is tied to the weaving travel
		// direction.
		projectileInfo.rotateWithVelocity = true;
		projectileInfo.gravityApplies = false;
		projectileInfo.density = 0.2f;
		// The trail, start and end effects are given as classes, not instances.
		projectileInfo.trailMomentary = MomentaryMissileTrail.class;
		projectileInfo.startMomentary = MomentaryCannonBoom.class;
		projectileInfo.endMomentary = MomentaryExplosion.class;
		projectileInfo.doAttack = false;
		// This is the projectile's own impact sound, separate from the launch sound assigned
		// above.
		projectileInfo.sound = Game.ass.get(Tweaks.Assets + "sound/impact_bomb.ogg", Sound.class);  
		projectileInfo.soundVolume = 0.5f;
		
		
		//ammo
		projectileInfo.ammoInfo = null;
	}

}
