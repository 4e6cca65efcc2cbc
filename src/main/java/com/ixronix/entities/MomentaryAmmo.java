/*
 * Pooled projectile whose properties come from a Weapon.AmmoInfo. init builds one circular fixture
 * through the fixture definition shared in allMomentary, picks its collision filter from who fired
 * it and the contact type, launches the body and starts its animation. A finishing animation can
 * damage nearby enemies and spawn a follow-up momentary. Contacts only set a flag or notify the
 * player, and update applies a pending stick and kills the ammo once its lifetime is used up.
 */
package com.ixronix.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;
import com.ixronix.handlers.Animation;
import com.ixronix.player.Player;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderItem;

public class MomentaryAmmo extends MomentaryBody {
	private static final float BOMB_CLOSE_RANGE = 2.5f;
	public static final int KILL_AFTER_FRAMES = 180;

	float velocityX;
	float velocityY;

	private Weapon.AmmoInfo ammoInfo = null;
	float spawnX;
	float spawnY;
	int usedLifeFrames;
	RenderItem parent;
	Array<WorldItem> theWorld;

	MomentaryCollectableBack back;

	boolean doStick = false;
	/**
	 * One CircleShape per pooled instance, resized on each init and disposed in dispose.
	 */
	CircleShape shape;

	public MomentaryAmmo(AllMomentary allMomentary) {
		super(allMomentary, null, 0.083333336f, null, null, -1, -1, true);

		this.shape = new CircleShape();
	}

	// ammoInfo defines most everything
	public void init(float spawnX, float spawnY, float velocityAngle, Weapon.AmmoInfo ammoInfo, boolean owned,
			int usedLifeFrames, RenderItem parent, Array<WorldItem> theWorld) {
		super.init(spawnX, spawnY, parent);

		this.ammoInfo = ammoInfo;

		this.spawnX = spawnX;
		this.spawnY = spawnY;
		// velocityAngle is in radians. Example: startVelocity 10 at an angle of pi/2 gives a
		// velocity of about (0, 10).
		velocityX = ammoInfo.startVelocity * (float) Math.cos(velocityAngle);
		velocityY = ammoInfo.startVelocity * (float) Math.sin(velocityAngle);
		this.usedLifeFrames = usedLifeFrames;
		this.parent = parent;
		this.theWorld = theWorld;

		// shape stated in meters, texture drawing is in pixels
		this.shape.setRadius(ammoInfo.fixtureSize / Tweaks.PPM);

		// fdef is shared through allMomentary, so each field this fixture depends on is set here
		// rather than assumed, and the shape reference is cleared after the fixture is created.
		allMomentary.fdef.shape = shape;

		// category and collision mask depend on who fired the ammo and its contact type
		allMomentary.fdef.filter.categoryBits = (owned ? B2DVars.BIT_PLAYER_BLOCK : B2DVars.BIT_ENEMY_BLOCK);

		if (owned) {
			// The owned and unowned tables swap the "other" and "self" masks: an owned
			// otherFighterAndMap shot gets the mask of an unowned selfFighterAndMap shot, while
			// the both* and justMap cases match for either side.
			switch (ammoInfo.contactType) {
			case otherFighterAndMap:
				allMomentary.fdef.filter.maskBits = 20;
				break;
			case otherDefendAndMap:
				allMomentary.fdef.filter.maskBits = 1040;
				break;
			case selfFighterAndMap:
				allMomentary.fdef.filter.maskBits = B2DVars.BIT_PLAYER_TANGIBLE;
				break;
			case selfDefendAndMap:
				allMomentary.fdef.filter.maskBits = 528;
				break;
			case bothFighterAndMap:
				allMomentary.fdef.filter.maskBits = 2102;
				break;
			case bothDefendAndMap:
				allMomentary.fdef.filter.maskBits = 1552;
				break;
			case justMap:
				allMomentary.fdef.filter.maskBits = B2DVars.BIT_MAP;
				break;
			}
		} else {
			switch (ammoInfo.contactType) {
			case otherFighterAndMap:
				allMomentary.fdef.filter.maskBits = B2DVars.BIT_PLAYER_TANGIBLE;
				break;
			case otherDefendAndMap:
				allMomentary.fdef.filter.maskBits = 528;
				break;
			case selfFighterAndMap:
				allMomentary.fdef.filter.maskBits = 20;
				break;
			case selfDefendAndMap:
				allMomentary.fdef.filter.maskBits = 1040;
				break;
			case bothFighterAndMap:
				allMomentary.fdef.filter.maskBits = 2102;
				break;
			case bothDefendAndMap:
				allMomentary.fdef.filter.maskBits = 1552;
				break;
			case justMap:
				allMomentary.fdef.filter.maskBits = B2DVars.BIT_MAP;
				break;
			}
		}

		allMomentary.fdef.filter.groupIndex = 0;
		allMomentary.fdef.density = ammoInfo.density;
		allMomentary.fdef.friction = ammoInfo.friction;
		allMomentary.fdef.isSensor = false;

		// The fixture carries the ammo name as user data, and the body's user data is set again to
		// this instance.
		b.createFixture(allMomentary.fdef).setUserData(ammoInfo.name);

		b.setLinearVelocity(velocityX, velocityY);
		b.setFixedRotation(true);
		b.setUserData(this);

		allMomentary.fdef.shape = null;

		if (ammoInfo.killAtEndOfTextureAnimation)
			t.setAnimation(ammoInfo.texture, 0, 0.083333336f, ammoInfo.animationMode, new Animation.FinishedCallback() {
				@Override
				public void finished(int lastFrame) {
					// Only alive Enemy items strictly closer than BOMB_CLOSE_RANGE are hit. An
					// enemy offset by (1.5, 2) is exactly 2.5 away and is not damaged.
					if (MomentaryAmmo.this.ammoInfo.momentaryAtEndOfTextureAnimation != null) {
						// check if enemies are close, and if so, damage them
						for (int i = 0; i < theWorld.size; i++) {
							if (theWorld.get(i) instanceof Enemy) {
								if (theWorld.get(i).isAlive()) {
									Vector2 pos = theWorld.get(i).getBody().getPosition();
									double d = Math.sqrt(Math.pow(pos.x - b.getPosition().x, 2) + Math.pow(pos.y - b.getPosition().y, 2));
									if (d < BOMB_CLOSE_RANGE)
										((Enemy) theWorld.get(i)).attacked(null, b.getPosition().x, b.getPosition().y, 1f, Fighter.DAMAGE_LIGHT, Fighter.STUN_SHORT);
								}
							}
						}

						allMomentary.obtain(MomentaryAmmo.this.ammoInfo.momentaryAtEndOfTextureAnimation)
								.init(b.getPosition().x * 10, b.getPosition().y * 10, allMomentary.layersGame[2]);
					}
					// The ammo dies when its animation ends, even when no follow-up momentary is
					// configured.
					kill();
				}
			});
		else
			t.setAnimation(ammoInfo.texture, 0, 0.083333336f, ammoInfo.animationMode, null);

		// setRotate takes degrees, so the radian launch angle is converted.
		if (ammoInfo.rotateWithVelocity)
			t.setRotate((float) Math.toDegrees(velocityAngle));

		// back is obtained from the pool on every init, but it is only set up and attached to the
		// body when collection is allowed and the pool returned one.
		back = (MomentaryCollectableBack) allMomentary.obtain(MomentaryCollectableBack.class);

		if (ammoInfo.allowCollection && back != null) {
			back.init(0, 0, "flair/box_colored", 0.083333336f, parent);
			back.t.setBody(b);
		}
	}

	@Override
	public boolean update(int stepsPassed) {
		if (doStick) {
			// Non-sticky ammo ignores the flag. Clearing it either way stops an old hit from
			// freezing the body later.
			if (ammoInfo.sticky)
				b.setType(BodyDef.BodyType.StaticBody);

			doStick = false;
		}

		// this.stepsPassed is the inherited field, not the argument. Example: usedLifeFrames 30
		// kills the ammo once that field exceeds 150.
		if (this.stepsPassed > KILL_AFTER_FRAMES - usedLifeFrames) {
			kill();
		}

		return super.update(stepsPassed);
	}

	@Override
	public void reset() {
		super.reset();

		// super.reset has already stripped the fixtures and deactivated the body; restoring the
		// dynamic type undoes a stick, so the reused shot can move again.
		back.kill();
		doStick = false;

		b.setType(BodyDef.BodyType.DynamicBody);
	}

	@Override
	public void fixturesReset() {
	}

	@Override
	public void addContact(Fixture myFixture, Fixture hitFixture) {
		// Contacts on dead ammo are ignored. Collection also needs a Player as the hit body's user
		// data and ammoTouched returning true.
		if (isAlive() && hitFixture.getBody() != null) {
			if (hitFixture.getBody().getType().equals(BodyDef.BodyType.StaticBody)) {
				// stick to wall; the body type is changed later in update(), outside the contact callback
				doStick = true;
			} else if (ammoInfo.allowCollection
					&& hitFixture.getBody().getUserData() != null
					&& hitFixture.getBody().getUserData() instanceof Player) {
				if (((Player) hitFixture.getBody().getUserData()).ammoTouched(ammoInfo.name, 1)) {
					kill();
				}
			}
		}

		if (!doStick && ammoInfo.rotateWithVelocity) {
			// Only speeds above 1 re-aim the sprite. Vector2.angle returns degrees, so a velocity
			// of (0, -2) gives 270.
			if (Math.sqrt(b.getLinearVelocity().x * b.getLinearVelocity().x + b.getLinearVelocity().y * b.getLinearVelocity().y) > 1) {
				// update rotation to velocity (to rotate to new direction once bounces off
				// something, like pinball)
				float angle = b.getLinearVelocity().angle();
				t.setRotate(angle);
			}
		}
	}

	@Override
	public void removeContact(Fixture fixture, Fixture contactedWith) {

	}

	@Override
	public void dispose() {
		shape.dispose();
	}
}
