/*
 * Map item with no body of its own. Its preInitialize obtains a MomentaryCollectable from the
 * shared pool and sets it up, and the item itself only keeps its tag.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderLayer;

import java.util.HashMap;

public class Collectable implements WorldItem {

	public final static String NAME = "collectable";
	
	String tag = null;
	
	@Override
	public void preInitialize(HashMap<String, String> pList, float x, float y, SpriteBatch spriteBatch,
			World worldIn, RenderLayer[] layers, RenderLayer allLayer, AllMomentary all) {
		if (pList.containsKey("tag")) tag = pList.get("tag");
		MomentaryCollectable collectable = (MomentaryCollectable) all.obtain(MomentaryCollectable.class);
		// Map coordinates are scaled by Tweaks.PPM and the item is drawn on layer 2; a missing
		// texture, textureBack or type key passes null.
		collectable.init(x * Tweaks.PPM, y * Tweaks.PPM, layers[2], pList.get("texture"), pList.get("textureBack"), 0.083333336f, pList.get("type"));
	}

	@Override
	public void postInitialize(Array<WorldItem> worldItemsSoFar) {
	}

	@Override
	public void bodyDestroyed() {
	}

	@Override
	public void dispose() {
	}

	public String getName() {
		return NAME;
	}

	public void update(int frames) {
	}

	/**
	 * Having no body and never being alive, the item only carries its tag once initialization
	 * ends.
	 */
	public Body getBody() {
		return null;
	}

	public boolean isAlive() {
		return false;
	}

	public boolean isAsleep() {
		return false;
	}

	public String getTag() {
		return tag;
	}
	
	public boolean isSensorContacted(AiSensor sensor) {
		return false;
	}

}
