/*
 * Serves as the abstract base for map objects. preInitialize stores the shared rendering and
 * physics context and reads an optional tag. If a boundary shape was given, it also creates one
 * Box2D body with a single fixture at the initial position. postInitialize runs once the full
 * world list exists and can attach the item to the nearest MapPath, merging that path's map info
 * into its own. bodyDestroyed makes getBody return null from then on, and dispose frees the
 * boundary shape.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderLayer;

import java.util.HashMap;

public abstract class MapItem implements WorldItem, ContactItem {

	private HashMap<String,String> mapInfo;
	private boolean alive = true;
	
	String tag = null;
	float initX;
	float initY;
	Shape boundary;
	FixtureInfo fixtureInfo;
	SpriteBatch sb;
	World world;
	RenderLayer[] layersGame;
	RenderLayer frontLayer;
	AllMomentary allMomentary;
	Body body;
	boolean isOnPath;
	boolean isSensor;
	boolean isFixedRotation;
	Array<WorldItem> theWorld;
	MapPath path;
	boolean isBodyDestroyed = false;
	BodyDef.BodyType bodyType;

	public MapItem(Shape boundary, FixtureInfo fixtureInfo, boolean isOnPath, boolean isSensor, boolean isFixedRotation, BodyDef.BodyType bodyType) {
		this.boundary = boundary;
		this.fixtureInfo = fixtureInfo;
		this.isOnPath = isOnPath;
		this.isSensor = isSensor;
		this.isFixedRotation = isFixedRotation;
		this.bodyType = bodyType;
	}
	
	public HashMap<String,String> getMapInfo() { return mapInfo; }
	
	public float getInitX() { return initX; }
	
	public float getInitY() { return initY; }
	
	public boolean getIsBodyDestroyed() { return isBodyDestroyed; }
	
	public void update(int frameNum) {}
	
	public void preInitialize(HashMap<String,String> m, float initX, float initY, SpriteBatch sb, World world, RenderLayer[] layersGame, RenderLayer frontLayer, AllMomentary allMomentary) {
		this.mapInfo = m;
		this.initX = initX;
		this.initY = initY;
		this.sb = sb;
		this.world = world;
		this.layersGame = layersGame;
		this.frontLayer = frontLayer;
		this.allMomentary = allMomentary;
		// The tag stays null unless the map entry has a "tag" key.
		if(m.containsKey("tag")) this.tag = m.get("tag");
		
		// Items built without a boundary get no body, so getBody returns null for them.
		if(boundary != null) {
			BodyDef bdef = new BodyDef();
			bdef.type = bodyType;
			bdef.position.set(initX, initY);
			
			FixtureDef fdef = new FixtureDef();
			fdef.shape = boundary;
			fdef.filter.categoryBits = fixtureInfo.getCategoryBits();
			fdef.filter.maskBits = fixtureInfo.getMaskBits();
			fdef.filter.groupIndex = fixtureInfo.getGroup();
			fdef.isSensor = isSensor;
			fdef.friction = fixtureInfo.friction;
			fdef.density = fixtureInfo.density;
			
			body = world.createBody(bdef);
			// The body's user data is the item itself and the fixture's user data is the fixture
			// name, so contact handling can reach either one from a Fixture.
			body.setUserData(this);
			body.setFixedRotation(isFixedRotation);
			// Strong angular damping quickly slows any spin on bodies that are allowed to rotate.
			body.setAngularDamping(20f);
			body.createFixture(fdef).setUserData(fixtureInfo.getName());
			if(Tweaks.debugVerbose) Game.log.lg("created map item " + this.getName() + " at "  + initX + ", " + initY);
			
			// The boundary shape is still owned by this item and is freed in dispose().
			fdef.shape = null;
		}
	}
	
	public void postInitialize(Array<WorldItem> theWorld) {
		this.theWorld = theWorld;
		
		if(isOnPath) {
			//attach to the closest path and take over its map info
			double dist = 1000000;
			int closestPathIndex = -1;
			for(int n = 0; n < theWorld.size; n++) {
			
				if(theWorld.get(n) instanceof MapPath) {
					// Compares straight-line distances from this item's initial position to each
					// path's origin. On a tie, the earlier path in the list wins.
					double newDist = Math.sqrt(Math.pow((double)initX - ((MapPath)theWorld.get(n)).getOriginX(), 2) + Math.pow((double)initY - ((MapPath)theWorld.get(n)).getOriginY(), 2));
					if(newDist < dist) {
						closestPathIndex = n;
						dist = newDist;
					}
				}
			}
			// If there is no MapPath in the world, path stays null and mapInfo is left as it is.
			if(closestPathIndex > -1) {
				path = (MapPath)theWorld.get(closestPathIndex);
				if(path.getMapInfo() != null) {
					// A new map with capacity 10 is created only if no map was stored. Otherwise
					// the map passed to preInitialize is changed in place.
					if(mapInfo == null) mapInfo = new HashMap<String,String>(10);
					// Where a key appears in both maps, the path's value replaces the item's own.
					mapInfo.putAll(path.getMapInfo());
				}
			}
		}
	}
	
	public String getTag() { return tag; }

	/**
	 * Returns null once bodyDestroyed has been called, and callers need to handle that.
	 */
	public Body getBody() { return isBodyDestroyed ? null : body; }
	
	public void bodyDestroyed() { isBodyDestroyed = true; }
	
	public boolean isSensorContacted(AiSensor as) { return false; }
	
	public boolean isAsleep() { return false; }
	
	public boolean isAlive() { return alive; }
	
	public void kill() { alive = false; }
	
	public void dispose() {
		// Frees the shape kept since construction; items without a boundary have nothing to free.
		if(boundary != null) boundary.dispose();
	}
	
}
