package com.ixronix.entities;

import com.badlogic.gdx.physics.box2d.Shape;

public class BlockDestruct extends Block {
    public static final String NAME = "destruct";

    public BlockDestruct(Shape shape) {
        // Crumbles only under foot contact, not from attacks, and plays no momentaries.
        super(shape, null, null, true, false, false, true, false, false, 0.5f, 30f, 0.5f, (short)7184, (short)-1);
    }
}
