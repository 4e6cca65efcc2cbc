package com.ixronix.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.ixronix.player.ContactFloor;
import com.ixronix.player.Player;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.ShapeUtils;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderItemHelper;
import com.ixronix.render.RenderLayer;
import com.ixronix.render.TextureSprite;

import java.util.HashMap;

/**
 * Kinematic platform that drops from the path start to the path end with constant acceleration and
 * then waits. It then climbs back at constant speed and waits again. Timing comes from game time
 * modulo the cycle length, so hammers with the same timeOffset move in step.
 */
public class PlatformHammer extends MapItem {
	private int mode = MODE_ACCEL;
	/**
	 * mode only reports the current phase. The motion itself is worked out from the cycle time on
	 * every update.
	 */
	public static final int MODE_ACCEL = 0, MODE_WAITING_TO_ACCEL = 1, MODE_RETURNING = 2, MODE_WAITING_TO_RETURN = 3; 
	private boolean isAttacking = false;
	private boolean didHammerAction = false;
	
	float timeOffset = 0f;
	Vector2 endVertex = new Vector2(0,0);
	Vector2 startVertex = new Vector2(0,0);
	Vector2 currPos = new Vector2(0,0);
	float pathXmult;
	float pathYmult;
	float pathLength;
	float pathAngle;
	float downTime; // time this entity spends hammering down
	float returnTime; // time this entity starts returning
	float upTime; // time this entity spends returning up
	float totalTime; // time for a hammer cycle
	
	float downStaySeconds;
	float downAccel;
	float upStaySeconds;
	float upVel;
	boolean doShake;
	
	public static final String NAME = "hammer";
	
	public PlatformHammer(Shape s) {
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
		this.downAccel = Float.valueOf(map.get("downAccel"));
		this.downStaySeconds = Float.valueOf(map.get("downStaySeconds"));
		this.upStaySeconds = Float.valueOf(map.get("upStaySeconds"));
		this.upVel = Float.valueOf(map.get("upVel"));
		// throw exceptions above if a value is missing
		this.doShake = map.get("doShake") != null && !map.get("doShake").equals("") && !map.get("doShake").equals("false") ? true : false;
		if (map.get("timeOffset") != null)
			this.timeOffset = Float.valueOf(map.get("timeOffset"));
	}
	
	@Override
	public void postInitialize(Array<WorldItem> worldItemDoublePass) {
		super.postInitialize(worldItemDoublePass);
		// set the sprite and animation!
		sprite = new TextureSprite(sb, body, false);
		sprite.setAnimation(new TextureRegion[] {allMomentary.atlas.findRegion(this.getMapInfo().get("texture"))}, 0.083333336f);
		// attach the sprite to the render layer
		RenderItemHelper.attach(sprite, allMomentary.layersGame[4]);
		
		// path information!!
		this.path.getPointAlongPath(0f, this.startVertex);
		this.path.getPointAlongPath(1f, this.endVertex);
		// Straight-line distance between the path ends. For example, start (0,0) and end (3,4)
		// give 5.
		this.pathLength = (float)Math.sqrt(Math.pow(startVertex.x-endVertex.x, 2) + Math.pow(startVertex.y-endVertex.y, 2));
		this.pathAngle = MathUtils.atan2(endVertex.y-startVertex.y, endVertex.x-startVertex.x);
		this.pathXmult = MathUtils.cos(pathAngle);
		this.pathYmult = MathUtils.sin(pathAngle);
		
		
		// set up time stuff
		{
			// Solved from s = a*t*t/2, so t = sqrt(2s/a). For example, pathLength 5 and downAccel
			// 10 give 1 second. downAccel and upVel must be non-zero.
			this.downTime = (float)Math.sqrt(pathLength*2f/(downAccel));
			this.returnTime = downStaySeconds + downTime;
			this.upTime = pathLength/(upVel);
			// Example: downTime 1, downStay 0.5, upStay 1 and upTime 2 give returnTime 1.5 and
			// totalTime 4.5.
			this.totalTime = returnTime + upStaySeconds + upTime;
		}
		
		// save the player!
		for (int i = 0; i < worldItemDoublePass.size; i++) {
			if (worldItemDoublePass.get(i) instanceof Player) {
				this.player = (Player)worldItemDoublePass.get(i);
			}
		}
	}
	
	@Override
	public void update(int delta) {
		super.update(delta);
		
		//get the current time
		float time = (Game.getGameTime() + this.timeOffset) % (this.totalTime);
		
		// Position relative to the start, rotated below into distance travelled along the path.
		currPos.x = body.getPosition().x - startVertex.x;
		currPos.y = body.getPosition().y - startVertex.y;
		
		// rotate the position so the distance is easy to find
		float currDownDistance = currPos.x * MathUtils.cos(-pathAngle) - currPos.y * MathUtils.sin(-pathAngle);
		
		float currSpeed = 0f;
		// figure out the current elapsed time and do relative nonsense
		if (time > this.returnTime) {
			// Past returnTime the hammer climbs at upVel until it reaches the start. It then rests
			// there, which gives the up wait. didHammerAction is cleared here so the next impact
			// can fire again.
			this.isAttacking = false;
			this.didHammerAction = false;
			currSpeed = upVel;
			currSpeed *= -1f;
			this.mode = MODE_RETURNING;
			// Checks the predicted step first. If it would pass the start, the body is placed on
			// the start and stopped, so it never overshoots.
			if (currSpeed/(60/delta) + currDownDistance < 0) {
				body.setTransform(startVertex.x, startVertex.y, 0f);
				currSpeed = 0f;
				this.mode = MODE_WAITING_TO_ACCEL;
			}
		} else {
			this.isAttacking = true;
			// Time since the cycle began, so speed grows linearly from zero.
			float downTime = time;
			currSpeed = downAccel * downTime;
			this.mode = MODE_ACCEL;
			// have we gone too far?
			if (currSpeed/(60/delta) + currDownDistance > pathLength) {
				body.setTransform(endVertex.x, endVertex.y, 0f);
				// Makes the impact effects fire once per cycle rather than on every frame spent at
				// the bottom.
				if (!this.didHammerAction) {
					this.didHammerAction = true;
					if (doShake) {
						// play the sound!
						if (ShapeUtils.isTextureSpriteInCamView(this.sprite)) {
							if (Game.soundsOn) Game.ass.get(Tweaks.Assets + "sound/impact_platform.ogg", Sound.class).play(Tweaks.sfxVolume * 0.5f);
							this.allMomentary.cameraController.shake(2f, 24f, pathAngle, 15f, 15f, .10f, true);
						}
						// add force to the player
						float pushStrength = player != null ? 2f - ShapeUtils.distanceToBody(player.getBody(), this.body) : 0f;
						if (player != null && ((ContactFloor)player.getContact(ContactFloor.class)).isOnGround(false) && pushStrength > 0) {
							player.getBody().applyLinearImpulse(0f, pushStrength * 2f * Math.abs(MathUtils.sin(pathAngle)), player.getBody().getPosition().x, player.getBody().getPosition().y, true);
						}
						
					}
				}
				currSpeed = 0f;
				this.mode = MODE_WAITING_TO_RETURN;
			}
		}
		
		// velocity is just speed times path direction
		float speedX = currSpeed*pathXmult;
		float speedY = currSpeed*pathYmult;
		// Kinematic bodies only move by the velocity set here, so it is reassigned on every
		// update.
		body.setLinearVelocity(speedX, speedY);
	}
	
	@Override
	// area overload!
	public void addContact(Fixture mainFixture, Fixture otherFixture) {
		// Hits only while moving down or resting at the bottom, and only fighters within 90
		// degrees of the travel direction, meaning in front of the hammer.
		if (this.isAttacking
				&& otherFixture.getBody().getUserData() != null && otherFixture.getBody().getUserData() instanceof Fighter
				&& ShapeUtils.getAngularDistance(ShapeUtils.directionToBody(body, otherFixture.getBody()), this.pathAngle) < Math.PI/2f) {
			((Fighter)otherFixture.getBody().getUserData()).attacked(otherFixture, body.getPosition().x, body.getPosition().y, 0f, Fighter.DAMAGE_TOTAL, Fighter.STUN_NONE);
		}
	}
	
	@Override
	public void removeContact(Fixture mainFixture, Fixture otherFixture) {
		
	}

	@Override
	public void fixturesReset() {
		
	}
	
	Player player;
	TextureSprite sprite;


	@Override
	public String getName() {
		return NAME;
	}
	
}
