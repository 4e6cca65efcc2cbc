package com.ixronix.spriter;

import com.brashmonkey.spriter.Entity;
import com.brashmonkey.spriter.Player;

/**
 * A {@link Player} with several character maps, applied in slot order when drawn by
 * {@link SpriterDrawer}, and an update covering a number of fixed steps.
 */
public class SpriterPlayer extends Player {
	/** Null slots are skipped. */
	public Entity.CharacterMap[] characterMaps;
	
	public SpriterPlayer(Entity entity) {
		super(entity);
	}
	
	/**
	 * One update that advances the time by speed * steps, so a wrap fires animationFinished once.
	 */
	public void update(int steps) {
		int s = speed;
		speed = s * steps;
		try {
			update();
		} finally {
			speed = s;
		}
	}
}
