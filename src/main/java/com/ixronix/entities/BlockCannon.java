/*
 * A static, non-damageable block whose fixture uses the player-block category and a mask of the
 * player bit only. It reads a direction from the map's direction entry during preInitialize and
 * exposes it through getDirection.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.render.RenderLayer;

import java.util.HashMap;

public class BlockCannon extends Block {
    public static final String NAME = "cannon";

    private B2DVars.Direction direction;

    public BlockCannon(Shape shape) {
        super(shape, null, null, false, false, false, false, false, false, 0.5f, 30f, 0.5f, B2DVars.BIT_PLAYER_BLOCK, B2DVars.BIT_PLAYER);
    }

    @Override
    public void preInitialize(HashMap<String, String> mapInfo, float x, float y, SpriteBatch sb, World world, RenderLayer[] bgLayers, RenderLayer extra, AllMomentary allMomentary) {
        super.preInitialize(mapInfo, x, y, sb, world, bgLayers, extra, allMomentary);
        // Throws when the direction key is missing or names no Direction constant.
        direction = B2DVars.Direction.valueOf(mapInfo.get("direction"));
    }

    public B2DVars.Direction getDirection() {
        return direction;
    }
}
