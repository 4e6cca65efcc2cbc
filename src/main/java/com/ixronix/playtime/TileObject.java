/*
 * Plain record for an object read from a tile map: its type, position, a length, named string
 * parameters and links to other tile objects. All fields are public and are set by the caller
 * after construction.
 */
package com.ixronix.playtime;

import com.badlogic.gdx.utils.Array;
import com.ixronix.states.LoadPlay;

import java.util.HashMap;

public class TileObject
{
	public LoadPlay.TileObjectType type;
	public HashMap<String, String> parameters;
	public float x, y;
	public int length;
	public Array<TileObject> connectedItems;

	public TileObject(LoadPlay.TileObjectType type, float x, float y)
	{
		// Both collections start empty, and length is left at 0.
		this.connectedItems = new Array<TileObject>(2);
		this.parameters = new HashMap<String, String>(10);
		this.type = type;
		this.x = x;
		this.y = y;
	}
}
