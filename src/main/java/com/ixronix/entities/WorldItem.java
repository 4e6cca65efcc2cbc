/*
 * Defines the contract for objects placed in the Box2D world. Data getters expose the body, name,
 * tag, alive and asleep state, and sensor contact. The lifecycle calls are preInitialize, which
 * receives metadata, position, batch, world, layers and the AllMomentary; postInitialize, which
 * receives the item list; update with an integer delta; bodyDestroyed; and dispose.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.render.RenderLayer;

import java.util.HashMap;

//Interface for things we put into the world with box2d
public interface WorldItem {
	//data calls
	public Body getBody();
	public String getName();
	public String getTag();
	public boolean isAlive();
	public boolean isAsleep();
	public boolean isSensorContacted(AiSensor sensor);
	
	//event calls
	public void bodyDestroyed();
	public void preInitialize(HashMap<String, String> metaData, float x, float y, SpriteBatch sb, World world, 
			RenderLayer[] layersGame, RenderLayer frontLayer, AllMomentary allMomentary);
	public void postInitialize(Array<WorldItem> worldItems);
	public void update(int delta);
	public void dispose();
}
