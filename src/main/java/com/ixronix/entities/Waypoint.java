/*
 * A numbered checkpoint with an exit type and a position. Waypoints sort by number, setSpawnPoint
 * caches their straight-line distance from spawn, and passed records the first frame each one was
 * collected.
 */
package com.ixronix.entities;

import com.ixronix.playtime.Game;

public class Waypoint implements Comparable<Waypoint> {
	public enum ExitType { none, easy, medium, hard; 
	}
	public ExitType exitType;
	public int number;
	public float x;
	public float y;
	public float distFromSpawn;
	public WaypointMapItem mapItem;
	int firstCollectFrame = 0;

	public Waypoint(ExitType exitType, int number, float x, float y) {
		this.exitType = exitType;
		this.number = number;
		this.x = x;
		this.y = y;
	}
	
	@Override
	public int compareTo(Waypoint o) {
		if (number == o.number)
			return 0;
		return number > o.number ? 1 : -1;
	}
	
	public void setSpawnPoint(float spawnX, float spawnY) {
		distFromSpawn = (float)Math.sqrt((x-spawnX)*(x-spawnX) + (y-spawnY)*(y-spawnY));
	}

	public void passed() {
		// A value of 0 means not yet collected, so only the first call records Game.currFrame.
		if (firstCollectFrame == 0) {
			firstCollectFrame = Game.currFrame;
		}
	}
}
