/*
 * Configures a thrown-axe weapon entirely in its constructor. After the Weapon constructor
 * receives the shared AllMomentary, the world item list and the ownership flag, this constructor
 * overwrites inherited fields for timing, recoil, animation and sound. It then builds a
 * ProjectileInfo for the flying axe and a nested AmmoInfo. Nothing changes after construction, and
 * both infos take their single texture from the same "weapon/axe" atlas region.
 */
package com.ixronix.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class WeaponAxe extends Weapon{
	public static final String NAME = "axe";
	
	private static final WeaponType WEAPON_TYPE = WeaponType.projectile;
	/**
	 * Stored below as recoilImpulse, which is paired with the reverse recoil direction.
	 */
	private static final float ATTACK_IMPULSE = 1000;
	private static final float DENSITY_MULTIPLIER = 1;
	private static final float VELOCITY_MULTIPLIER = 1;
	private static final int CONTINUE_MIN_FRAMES = 0;
	private static final int CONTINUE_MAX_FRAMES = 0;
	
	public WeaponAxe(AllMomentary am,
			Array<WorldItem> worldItems,
			boolean isOwnedByPlayer) {
		super(am, worldItems, isOwnedByPlayer);
		
		//data
		name = NAME;
		weaponType = WEAPON_TYPE;
		// These are literals here, while the bomb and missile keep the same 8 and 5 as public
		// AMMO_LIMIT and AMMO_BUNDLE_SIZE constants.
		ammoLimit = 8;
		ammoBundleSize = 5;
		recoilImpulse = ATTACK_IMPULSE;
		recoilDirection = DoAction.ImpulseDirection.reverse;
		densityMultiplier = DENSITY_MULTIPLIER;
		velocityMultiplier = VELOCITY_MULTIPLIER;
		minFrames = CONTINUE_MIN_FRAMES;
		maxFrames = CONTINUE_MAX_FRAMES;
		// A 5-frame gap, shared with the bomb and missile, against 15 for the sword and 20 for the
		// taser.
		minFramesBetweenAttacks = 5;
		attackAnimation = "throw";
		characterMap = "weapon_axe";
		
		
		//sound
		sound = Game.ass.get(Tweaks.Assets + "sound/attack_projectile.ogg", Sound.class);
		soundVolume = 0.5f;
		
		
		//projectile
		projectileInfo = new ProjectileInfo();
		projectileInfo.name = NAME;
		projectileInfo.contactType = ContactType.otherDefendAndMap;
		// A one-element array, so the forward animation mode has only a single frame to show.
		projectileInfo.texture = new TextureRegion[] { am.atlas.findRegion("weapon/axe") };
		projectileInfo.animationMode = Animation.AnimationMode.forward;
		projectileInfo.fixtureSize = 10f;
		projectileInfo.startOffsetX = 5f; //distance away from center
		projectileInfo.startOffsetY = 0f; //distance away from center
		projectileInfo.startAngle = 0f;
		// Zero angle randomness and zero sine amplitude leave the launch angle of 0 and the path
		// unperturbed.
		projectileInfo.initialAngleRandomness = 0f;
		projectileInfo.sineAmplitudeRandomness = 0f;
		projectileInfo.sineAmplitude = 0f;
		projectileInfo.sinePeriod = 10f;
		projectileInfo.acceleration = 0f; 
		projectileInfo.startVelocity = 20f;
		// rotateWithVelocity is false, so the body's orientation is not tied to its travel
		// direction.
		projectileInfo.angularVelocity = -15f;
		projectileInfo.rotateWithVelocity = false;
		projectileInfo.gravityApplies = false;
		projectileInfo.density = 0.2f;
		projectileInfo.trailMomentary = null;
		projectileInfo.startMomentary = null;
		projectileInfo.endMomentary = null;
		projectileInfo.doAttack = true;
		
		//ammo
		projectileInfo.ammoInfo = new AmmoInfo();
		projectileInfo.ammoInfo.name = NAME;
		// The ammo uses selfFighterAndMap, unlike the projectile's otherDefendAndMap, and
		// allowCollection is true below.
		projectileInfo.ammoInfo.contactType = ContactType.selfFighterAndMap;
		projectileInfo.ammoInfo.texture = new TextureRegion[] { am.atlas.findRegion("weapon/axe") };
		projectileInfo.ammoInfo.animationMode = Animation.AnimationMode.forward;
		projectileInfo.ammoInfo.killAtEndOfTextureAnimation = false;
		projectileInfo.ammoInfo.momentaryAtEndOfTextureAnimation = null;
		projectileInfo.ammoInfo.startVelocity = 10f;
		// PI/2 * 1.5 = 3PI/4, about 2.356 radians or 135 degrees.
		projectileInfo.ammoInfo.startAngle = (float) (Math.PI / 2f * 1.5f);
		projectileInfo.ammoInfo.density = 10f;
		projectileInfo.ammoInfo.fixtureSize = 5f;
		projectileInfo.ammoInfo.friction = 10f;
		projectileInfo.ammoInfo.rotateWithVelocity = false;
		projectileInfo.ammoInfo.fixedRotation = false;
		projectileInfo.ammoInfo.initialVelocityMatchesProjectileTerminalVelocity = false;
		projectileInfo.ammoInfo.sticky = false;
		projectileInfo.ammoInfo.allowCollection = true;
	}
	
	
}
