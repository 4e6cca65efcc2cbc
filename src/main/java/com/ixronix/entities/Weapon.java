/*
 * Provides the shared attack logic for weapons; subclasses only fill in the protected
 * configuration fields in their constructors. A caller invokes startAttack, which enforces a
 * cooldown, plays the attack animation and either fires at once or queues a delayed shot, then
 * calls updateAttack each frame until it returns false, and stopAttack to clear leftovers.
 * startAttackInner does the actual firing: recoil, sound, then a deferred hand-held hit, a pooled
 * projectile or a pooled line, plus a camera shake for the player. pickup and drop switch the
 * player's weapon graphic and ammo.
 */
package com.ixronix.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.ixronix.handlers.Animation;
import com.ixronix.player.Player;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.CameraController;

public abstract class Weapon {

    /**
     * Number of delayed-attack slots; a new delayed attack is dropped when all four hold live
     * entries, though the animation and cooldown still apply.
     */
    private static final int MAX_DELAYED_ATTACKS = 4;
    /**
     * A queued attack still fires if updateAttack reaches it up to 9 frames late; past that it
     * never fires and its slot becomes reusable.
     */
    private static final int MAX_LAG_IN_DELAYED_ATTACK = 10;

    public enum ContactType { otherDefendAndMap, otherFighterAndMap, selfDefendAndMap, selfFighterAndMap, bothDefendAndMap, bothFighterAndMap, justMap }
    enum WeaponType {handHeld, projectile, line}

    protected WeaponType weaponType;
    protected String characterMap;
    protected int ammoLimit;
    protected int ammoBundleSize;
    protected DoAction.ImpulseDirection recoilDirection;
    protected float recoilImpulse;
    protected float densityMultiplier;
    protected float velocityMultiplier;
    protected int minFrames;
    protected int maxFrames;
    protected int minFramesBetweenAttacks;
    protected int delayFrames;
    protected String attackAnimation;
    protected String name;

    protected Sound sound = null;
    protected float soundVolume;

    protected ProjectileInfo projectileInfo = null;

    protected LineInfo lineInfo = null;

    /**
     * Game frame of the last accepted startAttack; drop resets it to 0 so a new pickup is not held
     * back by the old cooldown.
     */
    private int lastAttackFrame = 0;

    /**
     * Absolute game frames at which queued attacks fire, 0 meaning an empty slot.
     */
    private int[] delayedAttackInFrames = new int[MAX_DELAYED_ATTACKS];

    private ProjectileLine line = null;
    private MomentaryProjectile projectile = null;

    /**
     * Set when a hand-held attack fires, so the hit is applied on the next updateAttack against
     * the defense fixtures DoAction holds at that time.
     */
    boolean doAttackAfterFixturesUpdated = false;

    private Array<WorldItem> theWorld;
    private AllMomentary allMomentary;

    /**
     * Frames since the last accepted startAttack, summed from numFrames in updateAttack and
     * compared with minFrames and maxFrames.
     */
    private int frameCount;

    boolean isOwnedByPlayer;

    public LineInfo getLineInfo() {
        return lineInfo;
    }

    Weapon(AllMomentary allMomentary, Array<WorldItem> theWorld, boolean isOwnedByPlayer) {
        this.allMomentary = allMomentary;
        this.theWorld = theWorld;
        this.isOwnedByPlayer = isOwnedByPlayer;
    }

    public String getName() { return name; }

    /**
     * Ammo use is tied to having projectile settings, so hand-held and line weapons report false.
     */
    public boolean usesAmmo() { return projectileInfo != null; }

    public float getDensityMultiplier() {
        return densityMultiplier;
    }

    public float getVelocityMultiplier() {
        return velocityMultiplier;
    }

    public float getRecoilImpulse() {
        return recoilImpulse;
    }

    public int getAmmoLimit() {
        return ammoLimit;
    }

    public int getAmmoBundleSize() { return ammoBundleSize; }

    /**
     * Fires one attack: recoil, sound scaled by the global effects volume, then the type-specific
     * effect.
     */
    private void startAttackInner(DoAction doAction, Body body, boolean facingLeftAtStart, AllMomentary allMomentary) {
        doAction.applyImpulse(recoilImpulse, recoilDirection, null);

        if (Game.soundsOn && sound != null)
            sound.play(soundVolume * Tweaks.sfxVolume);

        switch (weaponType) {
            case handHeld:
                doAttackAfterFixturesUpdated = true;
                break;
            case projectile:
                projectile = (MomentaryProjectile) allMomentary.obtain(MomentaryProjectile.class);
                // Start position is the body position converted to pixels with PPM plus the
                // animation's attack point, whose x is added as is when facing left and negated
                // otherwise.
                projectile.init((body.getPosition().x * Tweaks.PPM) +
                        doAction.getAttackPoint(attackAnimation).x * (facingLeftAtStart ? 1 : -1),
                                (body.getPosition().y * Tweaks.PPM) + doAction.getAttackPoint(attackAnimation).y,
                                    projectileInfo,
                                    facingLeftAtStart,
                                    isOwnedByPlayer,
                                    allMomentary.frontLayer,
                                    theWorld);
                break;
            case line:
                // A live line is reused rather than obtaining a second one from the pool.
                if ((line == null || !line.isAlive()) || line == null) {
                    line = (ProjectileLine) allMomentary.obtain(ProjectileLine.class);
                    line.init(body, doAction.getAttackPoint(attackAnimation).x, doAction.getAttackPoint(attackAnimation).y,
                            lineInfo, facingLeftAtStart, isOwnedByPlayer, allMomentary.layersGame[0]);
                }
                break;
        }

        // Only player-owned weapons shake the camera.
        if (isOwnedByPlayer)
            allMomentary.cameraController.shake(2f,
                18,
                CameraController.NO_FORCE,
                10,
                0.25f, 0.25f,
                true);

    }

    public boolean startAttack(DoAction doAction, Body body, boolean facingLeftAtStart, AllMomentary allMomentary) {
        // Cooldown check: with minFramesBetweenAttacks 5 and a last attack at frame 100, calls
        // before frame 105 are refused without changing any state.
        if ((Game.currFrame < (lastAttackFrame + minFramesBetweenAttacks)))
            return false;

        lastAttackFrame = Game.currFrame;

        doAction.setTemporaryAnimation(attackAnimation, null, true);

        if (delayFrames != 0) {
            // Takes the first slot that is empty or stale, e.g. with delayFrames 10 an attack at
            // frame 100 fills a slot with 110.
            for (int i = 0; i < MAX_DELAYED_ATTACKS; i++) {
                if (delayedAttackInFrames[i] == 0 || delayedAttackInFrames[i] < (Game.currFrame - MAX_LAG_IN_DELAYED_ATTACK)) {
                    delayedAttackInFrames[i] = Game.currFrame + delayFrames;
                    break;
                }
            }
        } else
            startAttackInner(doAction, body, facingLeftAtStart, allMomentary);

        frameCount = 0;
        return true;
    }

    /**
     * Returns false to end the attack in three cases: after maxFrames when it is non-zero, after
     * minFrames once the attack is released, or at once on release when minFrames is 0. With
     * minFrames 10 and maxFrames 0, holding never times out. A pending hand-held hit is applied
     * first, and the attack then ends on the next update.
     */
    public boolean updateAttack(int numFrames, DoAction doAction, Body body, boolean facingLeftAtStart, AllMomentary allMomentary, boolean continueToHoldAttacking) {
        frameCount += numFrames;

        // A slot fires once the current frame is between its due frame and 9 frames after it, e.g.
        // an entry of 110 fires at frames 110 to 119; it is cleared after firing so it cannot fire
        // twice.
        for (int i = 0; i < MAX_DELAYED_ATTACKS; i++) {
            if (delayedAttackInFrames[i] != 0 && (delayedAttackInFrames[i] <= Game.currFrame) && (delayedAttackInFrames[i] > (Game.currFrame - MAX_LAG_IN_DELAYED_ATTACK))) {
                startAttackInner(doAction, body, facingLeftAtStart, allMomentary);
                delayedAttackInFrames[i] = 0;
            }
        }

        // stop this attack for next attack? Not before a pending hand-held hit is applied below.
        if (!doAttackAfterFixturesUpdated && ((maxFrames > 0 && frameCount > maxFrames) || (minFrames > 0 && !continueToHoldAttacking && frameCount > minFrames) || (minFrames == 0 && !continueToHoldAttacking)))
            return false;

        switch (weaponType) {
            case handHeld:
                if (doAttackAfterFixturesUpdated) {
                    // Each non-null, non-invincible defense fixture gets one light hit with force
                    // 1000 and no stun, from this body's position.
                    for (int i = 0; i < DoAction.MAX_FIGHTER_CONTACTS; i++) {
                        if (doAction.getDefenseFixtures()[i] == null || ((Fighter) doAction.getDefenseFixtures()[i].getBody().getUserData()).isInvincible())
                            continue;
                        ((Fighter) doAction.getDefenseFixtures()[i].getBody().getUserData()).attacked(doAction.getDefenseFixtures()[i],
                                body.getPosition().x,
                                body.getPosition().y,
                                1000f,
                                Fighter.DAMAGE_LIGHT,
                                Fighter.STUN_NONE);
                    }
                    // Cleared so the hit lands once per fired attack even though updateAttack
                    // keeps running.
                    doAttackAfterFixturesUpdated = false;
                }
                break;
            case line:
                // Keeps an existing line aligned with the direction the attacker had when the
                // attack started.
                if (line != null)
                    line.updateFacingLeft(facingLeftAtStart);
                break;
        }

        return true;
    }

    public void stopAttack(DoAction doAction, Body body, boolean facingLeftAtStart, AllMomentary allMomentary) {
        // Clears only a pending hand-held hit and a live line; queued delayed attacks stay in
        // their slots.
        doAttackAfterFixturesUpdated = false;

        if (line != null && line.isAlive())
            line.kill();
    }

    public void drop(Player player) {
        // Resets the player's weapon graphic and empties its ammo.
        player.getSprite().setCharacterMap(Player.CHAR_MAP_WEAPON, "weapon_none");
        player.ammoClear();
        lastAttackFrame = 0;
    }

    public void pickup(Player player) {
        player.getSprite().setCharacterMap(Player.CHAR_MAP_WEAPON, characterMap);
        player.setOverrideAnimation("pickup_big");
        // Credits one bundle of ammo under this weapon's name when it is picked up.
        player.ammoTouched(name, ammoBundleSize);
    }

    /**
     * Inner, non-static class, so it can only be created with an enclosing Weapon instance, as
     * subclass constructors do.
     */
    public class ProjectileInfo {
        public String name;
        public TextureRegion texture[];
        public ContactType contactType;
        public Animation.AnimationMode animationMode;
        public float fixtureSize;
        public float density;
        public float startOffsetX;
        public float startOffsetY;
        public float startAngle;
        public float initialAngleRandomness;
        public float sineAmplitudeRandomness;
        public float sineAmplitude;
        public float sinePeriod;
        public float acceleration;
        public float startVelocity;
        public float angularVelocity;
        public boolean rotateWithVelocity;
        public boolean gravityApplies;
        public Class trailMomentary;
        public Class startMomentary;
        public Class endMomentary;
        /**
         * Tells the projectile whether its hit also deals a knock-back attack.
         */
        public boolean doAttack; // do attack that knocks you back?
        public Sound sound = null;
        public float soundVolume;
        public AmmoInfo ammoInfo = null;
    }

    public class LineInfo {
        public ContactType contactType;
        public String name;
        public TextureRegion texture[];
        public float startOffsetX;
        public float startOffsetY;
        public float angle;
        public int minAttackPeriodFrames;
        public Class startMomentary;
        public Class endMomentary;
    }

    public class AmmoInfo {
        public String name;
        public float startVelocity;
        public float startAngle;
        public float density;
        public float fixtureSize;
        public float friction;
        public TextureRegion texture[];
        public boolean rotateWithVelocity;
        public boolean fixedRotation;
        public Animation.AnimationMode animationMode;
        public boolean initialVelocityMatchesProjectileTerminalVelocity;
        public Class momentaryAtEndOfTextureAnimation;
        public boolean killAtEndOfTextureAnimation;
        public ContactType contactType;
        public boolean sticky;
        public boolean allowCollection;
    }
}
