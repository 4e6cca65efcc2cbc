/*
 * Moves a kinematic platform along its map path as a function of game time, and can damage
 * Fighters it runs into sideways. preInitialize reads the timing and attack settings from the map
 * properties, and postInitialize builds the sprite. update turns game time plus timeOffset into a
 * fraction along the path, then sets a velocity that pulls the body toward that point. For side
 * attackers, update also tracks the direction of travel, which sets the sprite flip and the
 * attackAngle that addContact tests.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.ShapeUtils;
import com.ixronix.render.RenderItemHelper;
import com.ixronix.render.RenderLayer;
import com.ixronix.render.TextureSprite;

import java.util.HashMap;

public class PlatformOnPath extends MapItem {
	enum AttackType { none, side, top, bottom }

	float pathAccel;
	float period;
	float halfPeriod;
	private AttackType attackType;
	float attackAngle = 0f;
	
	TextureSprite sprite;
	public static final String NAME = "platformOnPath";
	
	
	float timeOffset = 0f;
	
	boolean isReverse = false;
	/**
	 * Body position when x last changed; it starts at the origin, so the first comparison is made
	 * against 0.
	 */
	Vector2 lastPoint = new Vector2(0,0);
	
	public PlatformOnPath(Shape s) {
		super(s, new FixtureInfo( //fixtureType and preset values should be changed for inheriting quickies
				NAME, 
				B2DVars.BIT_MAP, // categories
				B2DVars.BIT_ALL, // mask bits
				(short) 0, // group index
				1f, //density
				
				0), // restitution
				true, false, true, BodyDef.BodyType.KinematicBody);
		
	}
	
	// inherit this method or pull/parse the fields from the item in some way. Generally put a super.preInitialize(...) FIRST
	@Override
	public void preInitialize(HashMap<String, String> map, float x, float y, SpriteBatch sb, World w, RenderLayer[] layersGame, RenderLayer frontLayer,
			AllMomentary allMomentary) {
		super.preInitialize(map, x, y, sb, w, layersGame, frontLayer, allMomentary);
		// throw exceptions below if a value is missing
		if (map.containsKey("attack")) {
			// Enum.valueOf needs the exact constant name, case included, and throws
			// IllegalArgumentException for anything else.
			this.attackType = AttackType.valueOf(map.get("attack"));
		}
		else {
			this.attackType = AttackType.none;
		}
		this.period = Float.valueOf(map.get("period"));
		// Straight paths travel out and back, with each leg taking half a period.
		this.halfPeriod = period/2f;
		// throw exceptions above if a value is missing
		this.isReverse = map.get("reverse") != null && !map.get("reverse").equals("") && !map.get("reverse").equals("false") ? true : false;
		
		this.pathAccel = Float.valueOf(map.get("acceleration"));
		
		// Added to the game time in update to shift this platform's place in its cycle; it
		// defaults to 0 when absent.
		if (map.get("timeOffset") != null)
			this.timeOffset = Float.valueOf(map.get("timeOffset"));
	}
	
	@Override
	public void postInitialize(Array<WorldItem> worldItemDoublePass) {
		super.postInitialize(worldItemDoublePass);
		// set the sprite and animation!
		sprite = new TextureSprite(sb, body, false);
		
		// An animated textureAni takes precedence over a single-frame texture.
		if (getMapInfo().containsKey("textureAni"))
			sprite.setAnimation(allMomentary.atlas.findRegions(this.getMapInfo().get("textureAni")).toArray(TextureRegion.class), 0, 0.083333336f, Animation.AnimationMode.forward, null);
		else
			sprite.setAnimation(new TextureRegion[] {allMomentary.atlas.findRegion(this.getMapInfo().get("texture"))}, 0.083333336f);
		
		// attach the sprite to the render layer
		RenderItemHelper.attach(sprite, allMomentary.layersGame[4]);
	}
	
	/**
	 * Damages a Fighter only on a side attacker, and only when the direction from the platform to
	 * the Fighter's body is within PI/4 of attackAngle.
	 */
	@Override
	// area overload!
	public void addContact(Fixture mainFixture, Fixture otherFixture) {
		// do a side attack!
		if (this.attackType != AttackType.none && otherFixture.getBody().getUserData() != null && otherFixture.getBody().getUserData() instanceof Fighter && attackType == AttackType.side && (ShapeUtils.getAngularDistance(ShapeUtils.directionToBody(body, otherFixture.getBody()), this.attackAngle) < Math.PI/4f)) {
			((Fighter)otherFixture.getBody().getUserData()).attacked(otherFixture, body.getPosition().x, body.getPosition().y, 0f, Fighter.DAMAGE_TOTAL, Fighter.STUN_NONE);
		}
	}
	
	@Override
	public void removeContact(Fixture mainFixture, Fixture otherFixture) {
		
	}

	@Override
	public void fixturesReset() {
		
	}
	
	@Override
	public void update(int delta) {
		super.update(delta);
		
		float offset = Game.getGameTime() + timeOffset;
		
		float pathPos = 0;
		// Circular paths wrap around. The fraction falls from 1 to 0 each period, or rises from 0
		// to 1 when reversed. For example, period 4 and offset 1 give 0.75 forward or 0.25
		// reversed.
		if (path.shape instanceof CircleShape) {
			// circles loop around in one direction
			if (!this.isReverse)
				pathPos = 1f - (offset%period)/period;
			else
				pathPos = (offset%period)/period;
		}
		else {
			// Counts completed half periods, and odd counts run the return leg back toward 0. With
			// period 4, offset 3 gives count 1 and position 1 - 1/2 = 0.5, while offset 2.5 gives
			// 0.75.
			int unevenOrEven = (int)(offset/halfPeriod);
			if (unevenOrEven % 2 != 0)
				pathPos = 1f - (offset%halfPeriod)/halfPeriod;
			else
				pathPos =  (offset%halfPeriod)/halfPeriod;
		}
		sprite.update(delta);
		path.getPointAlongPath(pathPos, path.getCurrPoint());
		// Velocity is proportional to the remaining gap to the target point, so the body chases
		// the point. For example, a 0.1 gap with pathAccel 0.5 and delta 16 gives 0.1 * 30 / 16 =
		// 0.1875.
		body.setLinearVelocity(((path.getCurrPoint().x - body.getPosition().x)*(pathAccel*60f))/delta,
								((path.getCurrPoint().y - body.getPosition().y)*(pathAccel*60f))/delta);
		// Only changes in x count, so a frame with no horizontal movement keeps the previous flip
		// and attackAngle.
		if (attackType == AttackType.side && body.getPosition().x != lastPoint.x) {
			if (body.getPosition().x > lastPoint.x) {
				sprite.setFlipped(true, false, false);
				attackAngle = 0;
			}
			else {
				sprite.setFlipped(false, false, false);
				attackAngle = (float)Math.PI;
			}
			lastPoint.set(body.getPosition());
		}

	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void dispose() {
		super.dispose();
	}
	
}
