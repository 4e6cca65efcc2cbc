/*
 * Pushable block passing BloodSplatter and a fixed category value to Block, with a mask of every
 * bit.
 */
package com.ixronix.entities;

import com.badlogic.gdx.physics.box2d.Shape;
import com.ixronix.playtime.B2DVars;

/**
 *
 * Pushable / pullable block.
 *
 */
public class BlockPushPull extends Block {
	
	public final static String NAME = "grass";
	
	public BlockPushPull(Shape shapeIn) {
		super(shapeIn, BloodSplatter.class, null, true, true, false, false, true, true, 0.5f, 30f, 0.5f, (short) 7184, B2DVars.BIT_ALL);
	}
}
