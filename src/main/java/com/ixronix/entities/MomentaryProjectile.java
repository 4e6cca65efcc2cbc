/*
 * Moves a pooled sensor projectile through the Box2D world and turns its first contact into
 * effects, damage and optional ammo. init places the body, builds one circular sensor fixture
 * through the shared fixture definition in allMomentary, and sets the first velocity. update then
 * re-applies the computed velocity each frame for projectiles without gravity, and counts frames
 * until the lifetime runs out. addContact only records the hit and the ammo position; the next
 * update spawns the ammo and kills the projectile, so the two methods share doAmmo, ammoX, ammoY
 * and ammoAngle.
 */
package com.ixronix.entities;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderItem;

/**
 * This class is for projectiles shot by fighters.
 */

public class MomentaryProjectile extends MomentaryBody {

	/**
	 * When set, the start offset, launch angle, angular velocity and ammo angle are all mirrored
	 * horizontally.
	 */
	private boolean isLeft;
	/**
	 * Chooses the collision category, which of the two mask tables init uses, and whether
	 * collectable ammo is spawned.
	 */
	private boolean isOwnedByHenna;
	/**
	 * Launch angle in radians, randomized once in init; setVelocity uses PI - realAngle instead
	 * when isLeft.
	 */
	float realAngle;
	float realSineAmplitude;
	/**
	 * Sine value from the previous setVelocity call; starting at -1 makes the first call, where
	 * the sine is 0, roll an amplitude.
	 */
	float sineLast;
	MomentaryParticleEffect trail;
	/**
	 * Body position in world units and an angle in radians, captured in addContact; update
	 * multiplies the position by Tweaks.PPM before handing it to the ammo.
	 */
	private float ammoX, ammoY, ammoAngle;
	private Weapon.ProjectileInfo projectileInfo = null;
	private boolean doAmmo = false;
	/**
	 * Frames since init; compared with MAX_LIFE_FRAMES and passed on to the spawned ammo.
	 */
	int usedLifeFrames = 0;
	public static int MAX_LIFE_FRAMES = 120;
	/**
	 * One shape per instance, reused across inits by changing its radius and freed only in
	 * dispose.
	 */
	CircleShape shape = new CircleShape();
	private Array<WorldItem> theWorld;



	public MomentaryProjectile(AllMomentary allMomentary) {
		super(allMomentary, null, 1f / 12f, null, null, -1, -1, true);
	}

	@Override
	public void reset() {
		super.reset();
		projectileInfo = null;
		doAmmo = false;
		// Drops the trail so a reused instance starts without one; init obtains a new trail when
		// projectileInfo names one.
		if (trail != null) {
			trail.stop();
			trail = null;
		}
	}

	@Override
	public boolean update(int frames) {
		if (isAlive()) {
			if (projectileInfo.rotateWithVelocity) {
				// Vector2.angle returns degrees, unlike the radians used by setVelocity.
				t.setRotate(b.getLinearVelocity().angle());
			}
			// Projectiles without gravity get their velocity rewritten every frame so acceleration
			// and the sine wave keep shaping the path; gravity projectiles keep the launch
			// velocity and leave the rest to the physics step.
			if(!projectileInfo.gravityApplies) {
				setVelocity();
			}
			t.update(frames);
			if (doAmmo) {
				if (projectileInfo.ammoInfo != null) {
					// A projectile owned by Henna spawns its ammo in every case; any other owner
					// spawns it only when allowCollection is false.
					if(!projectileInfo.ammoInfo.allowCollection || isOwnedByHenna) {
						MomentaryAmmo ammo = ((MomentaryAmmo) (allMomentary.obtain(MomentaryAmmo.class)));
						ammo.init(ammoX * Tweaks.PPM, ammoY * Tweaks.PPM, ammoAngle, projectileInfo.ammoInfo, isOwnedByHenna,
								usedLifeFrames, allMomentary.layersGame[2], theWorld);
					}
				}
				// The kill comes on the first update after a contact, whether or not ammo was
				// spawned.
				kill();
			}
			usedLifeFrames += frames;
			// The test is strictly greater, so with 120 and one frame per update the kill comes on
			// the 121st update.
			if (usedLifeFrames > MAX_LIFE_FRAMES) {
				kill();
			}
		}
		return super.update(frames);
	}

	public void init(float x, float y, Weapon.ProjectileInfo projectileInfo, boolean isLeft, boolean isOwnedByHenna,
					 RenderItem renderItem,
					 Array<WorldItem> theWorld) {
		// The X offset is negated for left shots: startOffsetX 10 at x 100 spawns at 90.
		super.init(x + projectileInfo.startOffsetX * (isLeft ? -1 : 1), y + projectileInfo.startOffsetY, renderItem);
		this.projectileInfo = projectileInfo;
		this.isOwnedByHenna = isOwnedByHenna;
		this.theWorld = theWorld;
		if(projectileInfo.gravityApplies) {
			b.setGravityScale(1f);
		}
		else {
			b.setGravityScale(0f);
		}
		t.setAnimation(projectileInfo.texture, 0,1f / 12f, projectileInfo.animationMode, null);
		// fixtureSize acts as a diameter in pixels; it is halved and divided by Tweaks.PPM, the
		// inverse of the multiplication used on positions here.
		shape.setRadius(projectileInfo.fixtureSize / 2f / Tweaks.PPM);
		allMomentary.fdef.shape = shape;
		// The "both" and justMap masks are the same for either owner, while the self and other
		// values swap between owners, so "self" and "other" are relative to who fired.
		if (isOwnedByHenna) {
			allMomentary.fdef.filter.categoryBits = B2DVars.BIT_PLAYER_ATTACK;
			switch (projectileInfo.contactType) {
				case bothDefendAndMap:
					allMomentary.fdef.filter.maskBits = 1552;
					break;
				case bothFighterAndMap:
					allMomentary.fdef.filter.maskBits = 22;
					break;
				case otherDefendAndMap:
					allMomentary.fdef.filter.maskBits = 1040;
					break;
				case otherFighterAndMap:
					allMomentary.fdef.filter.maskBits = 20;
					break;
				case selfDefendAndMap:
					allMomentary.fdef.filter.maskBits = 528;
					break;
				case selfFighterAndMap:
					allMomentary.fdef.filter.maskBits = 18;
					break;
				case justMap:
					allMomentary.fdef.filter.maskBits = B2DVars.BIT_MAP;
					break;
			}
		} else {
			allMomentary.fdef.filter.categoryBits = B2DVars.BIT_ENEMY_ATTACK;
			switch (projectileInfo.contactType) {
				case bothDefendAndMap:
					allMomentary.fdef.filter.maskBits = 1552;
					break;
				case bothFighterAndMap:
					allMomentary.fdef.filter.maskBits = 22;
					break;
				case otherDefendAndMap:
					allMomentary.fdef.filter.maskBits = 528;
					break;
				case otherFighterAndMap:
					allMomentary.fdef.filter.maskBits = 18;
					break;
				case selfDefendAndMap:
					allMomentary.fdef.filter.maskBits = 1040;
					break;
				case selfFighterAndMap:
					allMomentary.fdef.filter.maskBits = 20;
					break;
				case justMap:
					allMomentary.fdef.filter.maskBits = B2DVars.BIT_MAP;
					break;
			}
		}
		allMomentary.fdef.filter.groupIndex = 0;
		// As a sensor, the fixture reports contacts to addContact without pushing bodies apart.
		allMomentary.fdef.isSensor = true;
		allMomentary.fdef.density = projectileInfo.density;
		Fixture fixture = b.createFixture(allMomentary.fdef);
		fixture.setUserData(projectileInfo.name);
		b.setFixedRotation(true);
		// addContact reads this same slot on the other body to find a Fighter.
		b.setUserData(this);
		// Clears the shared definition's reference to this instance's shape, which dispose frees.
		allMomentary.fdef.shape = null;
		this.isLeft = isLeft;
		// The randomness scales startAngle: with 0.2 the factor lies between 0.9 and 1.1, so 0.5
		// becomes 0.45 to 0.55; a startAngle of 0 stays 0.
		this.realAngle = projectileInfo.startAngle * (1f + ((float)Math.random() * projectileInfo.initialAngleRandomness) - projectileInfo.initialAngleRandomness/2f);
		this.realSineAmplitude = 0f;
		this.sineLast = -1f;
		// Runs for gravity projectiles too, which get no later velocity updates.
		setVelocity();
		b.setAngularVelocity(isLeft ? -projectileInfo.angularVelocity : projectileInfo.angularVelocity);
		usedLifeFrames = 0;
		if(projectileInfo.startMomentary != null) {
			// Start and trail effects use the unshifted x and y, not the offset spawn point.
			allMomentary.obtain(projectileInfo.startMomentary).init(x, y, allMomentary.layersGame[2]);
		}
		if(projectileInfo.trailMomentary != null) {
			trail = (MomentaryParticleEffect)allMomentary.obtain(projectileInfo.trailMomentary);
			trail.init(x, y, allMomentary.layersGame[2], b);
		}
	}

	@Override
	public void addContact(Fixture thisFixture, Fixture contactFixture) {
		if (isAlive()) {
			if(projectileInfo.endMomentary !=  null) {
				allMomentary.obtain(projectileInfo.endMomentary).init(thisFixture.getBody().getPosition().x * Tweaks.PPM, thisFixture.getBody().getPosition().y * Tweaks.PPM, allMomentary.layersGame[2]);
			}
			// Damage is applied here only for the three Defend contact types, with fixed knockback
			// 500, light damage and a short stun.
			if(projectileInfo.doAttack &&
					(projectileInfo.contactType == Weapon.ContactType.selfDefendAndMap ||
							projectileInfo.contactType == Weapon.ContactType.otherDefendAndMap ||
							projectileInfo.contactType == Weapon.ContactType.bothDefendAndMap)) {
				if(contactFixture.getBody().getUserData() != null && contactFixture.getBody().getUserData() instanceof Fighter) {
					Fighter fighter = (Fighter) contactFixture.getBody().getUserData();
					if(!fighter.isInvincible()) {
						fighter.attacked(contactFixture, b.getPosition().x, b.getPosition().y,
								500, Fighter.DAMAGE_LIGHT, Fighter.STUN_SHORT);
					}
				}
			}
			// A second contact before the next update overwrites the ammo position and angle.
			doAmmo = true;
			if(projectileInfo.sound != null && Game.soundsOn) {
				projectileInfo.sound.play(projectileInfo.soundVolume * Tweaks.sfxVolume);
			}
			if(projectileInfo.ammoInfo != null) {
				ammoX = thisFixture.getBody().getPosition().x;
				ammoY = thisFixture.getBody().getPosition().y;
				if(projectileInfo.ammoInfo.initialVelocityMatchesProjectileTerminalVelocity) {
					ammoAngle = b.getLinearVelocity().angleRad();
				}
				else {
					// Mirrored for left shots: startAngle 0.3 becomes PI - 0.3, about 2.84.
					ammoAngle = isLeft ? MathUtils.PI - projectileInfo.ammoInfo.startAngle : projectileInfo.ammoInfo.startAngle;
				}
			}
		}
	}

	private void setVelocity() {
		// Speed grows linearly with stepsPassed: startVelocity 5 with acceleration 0.1 gives 7
		// after 20 steps.
		float speed = projectileInfo.startVelocity + projectileInfo.acceleration * stepsPassed;
		float sine = 0f;
		if(projectileInfo.sineAmplitude > 0f && projectileInfo.sinePeriod > 0f) {
			if (projectileInfo.sineAmplitude > 0f &&
					sineLast * Math.sin((float) stepsPassed * Math.PI / projectileInfo.sinePeriod) <= 0f) {
				realSineAmplitude = projectileInfo.sineAmplitude + ((float) Math.random() * projectileInfo.sineAmplitudeRandomness);
			}
			sineLast = (float) Math.sin((float) stepsPassed * Math.PI / projectileInfo.sinePeriod);
			sine = realSineAmplitude * sineLast;
		}
		// Rotates the vector (speed, sine) by the heading, so speed points forward and the wave
		// sideways; heading 0 gives exactly (speed, sine).
		b.setLinearVelocity(
				speed * (float) Math.cos(isLeft ? Math.PI - realAngle : realAngle) -
						(float) Math.sin(isLeft ? Math.PI - realAngle : realAngle) * sine,
				speed * (float) Math.sin(isLeft ? Math.PI - realAngle : realAngle) +
						sine * (float) Math.cos(isLeft ? Math.PI - realAngle : realAngle));
	}
	@Override
	public void fixturesReset() {
	}
	@Override
	public void removeContact(Fixture thisFixture, Fixture contactFixture) {
	}
	@Override
	public void dispose() {
		if(shape != null) {
			shape.dispose();
		}
	}
}
