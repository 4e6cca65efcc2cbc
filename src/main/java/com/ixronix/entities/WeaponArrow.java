/*
 * Configures Weapon as a thrown arrow: a player-owned arrow fires 10 frames after the throw
 * animation starts, while others fire at once, with a 5-frame cooldown and recoil pushing the
 * thrower backwards. The arrow flies under gravity, starting at 45 degrees with up to 18 degrees
 * of random spread and rotating to follow its velocity. Its ammo settings describe a sticky,
 * collectable arrow item whose contact type is selfFighterAndMap, and the player holds up to 8
 * arrows, gaining 5 per pickup.
 */
package com.ixronix.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class WeaponArrow extends Weapon {

    public static final String NAME = "arrow";

    private static final float VELOCITY_MULTIPLIER = 1;
    private static final float DENSITY_MULTIPLIER = 1;
    public static final int AMMO_LIMIT = 8;
    public static final int AMMO_BUNDLE_SIZE = 5;

    private static final float ATTACK_IMPULSE = 1000;
    /**
     * Holding the attack keeps it going; releasing ends it once more than 10 frames have passed.
     */
    private static final int CONTINUE_MIN_FRAMES = 10;
    /**
     * Zero disables the maximum, so a held throw never times out.
     */
    private static final int CONTINUE_MAX_FRAMES = 0;

    private static final WeaponType WEAPON_TYPE = WeaponType.projectile;

    public WeaponArrow(AllMomentary allMomentary, Array<WorldItem> theWorld, boolean isOwnedByPlayer) {
        super(allMomentary, theWorld, isOwnedByPlayer);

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
        characterMap = "weapon_arrow";
        // A zero delay makes startAttack fire immediately instead of queuing the shot.
        delayFrames = isOwnedByPlayer ? 10 : 0;

        // The sound is fetched from the already loaded asset manager, so it must be loaded before
        // this constructor runs.
        sound = Game.ass.get(Tweaks.Assets + "sound/attack_projectile.ogg", Sound.class);
        soundVolume = .5f;

        // Works without an explicit outer instance because this constructor supplies the enclosing
        // Weapon.
        projectileInfo = new Weapon.ProjectileInfo();

        projectileInfo.name = NAME;
        // Flying arrows contact other fighters' defense fixtures and the map, so the thrower is
        // not hit by its own shot.
        projectileInfo.contactType = ContactType.otherDefendAndMap;
        projectileInfo.texture = new TextureRegion[]{allMomentary.atlas.findRegion("weapon/ammo_arrow")};
        projectileInfo.animationMode = Animation.AnimationMode.forward;

        projectileInfo.fixtureSize = 10;
        projectileInfo.startOffsetX = 5;
        projectileInfo.startOffsetY = 0;
        // PI/4 is 45 degrees; the randomness PI/10 adds up to 18 degrees of variation.
        projectileInfo.startAngle = (float) (Math.PI / 4);
        projectileInfo.initialAngleRandomness = (float) (Math.PI / 10);
        projectileInfo.sineAmplitudeRandomness = 0;
        projectileInfo.sineAmplitude = 0;
        projectileInfo.sinePeriod = 10;
        projectileInfo.acceleration = 0;
        projectileInfo.startVelocity = 27;
        projectileInfo.angularVelocity = 0;
        projectileInfo.rotateWithVelocity = true;
        projectileInfo.gravityApplies = true;
        projectileInfo.density = 0.2f;

        projectileInfo.trailMomentary = null;
        projectileInfo.startMomentary = null;
        projectileInfo.endMomentary = null;
        projectileInfo.doAttack = true;

        projectileInfo.ammoInfo = new AmmoInfo();

        projectileInfo.ammoInfo.name = NAME;
        projectileInfo.ammoInfo.contactType = ContactType.selfFighterAndMap;
        projectileInfo.ammoInfo.texture = new TextureRegion[]{allMomentary.atlas.findRegion("weapon/ammo_arrow")};
        projectileInfo.ammoInfo.animationMode = Animation.AnimationMode.forward;
        projectileInfo.ammoInfo.killAtEndOfTextureAnimation = false;
        projectileInfo.ammoInfo.momentaryAtEndOfTextureAnimation = null;

        projectileInfo.ammoInfo.startVelocity = 10;
        projectileInfo.ammoInfo.startAngle = 0;
        projectileInfo.ammoInfo.density = 10;
        projectileInfo.ammoInfo.fixtureSize = 5;
        projectileInfo.ammoInfo.friction = 10;
        projectileInfo.ammoInfo.rotateWithVelocity = true;
        projectileInfo.ammoInfo.fixedRotation = false;
        // With this flag set, the ammo's own startVelocity of 10 may not be the speed actually
        // used.
        projectileInfo.ammoInfo.initialVelocityMatchesProjectileTerminalVelocity = true;
        // Sticky and collectable together let a landed arrow stay in place and be picked up again
        // as ammo.
        projectileInfo.ammoInfo.sticky = true;
        projectileInfo.ammoInfo.allowCollection = true;
    }
}
