/*
 * A block with a body that breaks down while a foot touches it, playing no momentaries on damage
 * or death.
 */
package com.ixronix.entities;

import com.badlogic.gdx.physics.box2d.Shape;
import com.ixronix.playtime.B2DVars;

public class BlockDestruct extends Block {
    public static final String NAME = "destruct";

    public BlockDestruct(Shape shape) {
        super(shape, null, null, true, false, false, true, false, false, 0.5f, 30f, 0.5f, (short)7184, B2DVars.BIT_ALL);
    }
}
