/*
 * A damageable dirt block with a body; each hit plays BloodSplatter, and the last one kills it.
 */
package com.ixronix.entities;

import com.badlogic.gdx.physics.box2d.Shape;
import com.ixronix.playtime.B2DVars;

public class BlockDestroyable extends Block {

    public static final String NAME = "dirt";

    public BlockDestroyable(Shape shape) {
        super(shape, BloodSplatter.class, BloodSplatter.class, true, false, true, false, false, false, 0.5f, 30f, 0.5f, (short)7184, B2DVars.BIT_ALL);
    }
}
