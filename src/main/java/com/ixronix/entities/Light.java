/*
 * Holds a light's colour and position, plus its distance from a spawn point.
 */
package com.ixronix.entities;

public class Light {
	public static final String TYPE = "light";
	
	public float r;
	public float g;
	public float b;
	public float x;
	public float y;
	public float distFromSpawn;

	public Light(float r, float g, float b, float x, float y) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.x = x;
		this.y = y;
	}
	
	public void setSpawnPoint(float px, float py) {
		// Euclidean distance: a light at (3, 4) with spawn (0, 0) gets 5. The value stays 0 until
		// this method is called.
		distFromSpawn = (float)Math.sqrt( (x-px)*(x-px) + (y-py)*(y-py) );
	}

}
