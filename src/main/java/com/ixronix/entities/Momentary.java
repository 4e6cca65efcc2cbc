/*
 * Base for pooled short-lived objects. init stores the spawn point and marks the object alive, and
 * kill or reset clears that flag. reset, which the pool calls when the object is freed, also
 * increments resetCount.
 */
package com.ixronix.entities;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.render.RenderItem;

public abstract class Momentary implements Pool.Poolable, Disposable {
	float spawnX;
	float spawnY;
	boolean alive;
	int resetCount = 0;

	public AllMomentary allMomentary;

	public Momentary(AllMomentary allMomentary) {
		this.allMomentary = allMomentary;
	}

	@Override
	public void reset() {
		alive = false;
		// A holder that saved the count can compare it later to tell that this instance has been
		// recycled.
		resetCount++;
	}

	public void init(float spawnX, float spawnY, RenderItem parent) {
		this.spawnX = spawnX;
		this.spawnY = spawnY;
		alive = true;
	}

	public boolean isAlive() {
		return alive;
	}

	public abstract boolean update(int stepsPassed);

	public int getResetCount() {
		return resetCount;
	}

	public void kill() {
		alive = false;
	}
}
