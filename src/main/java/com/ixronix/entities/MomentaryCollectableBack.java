/*
 * A background animation layer drawn behind a collectable, with no physics body; init plays every
 * atlas region found under the base name, holding each frame for holdTime.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.render.RenderItem;

/**
 * background layer for collectables
 */
public class MomentaryCollectableBack extends MomentaryTexture {

    public MomentaryCollectableBack(AllMomentary allMomentary) {
        super(allMomentary, null, 0f, null, null, -1, -1, false);
    }

    public void init(float x, float y, String baseName, float holdTime, RenderItem parent) {
        super.init(x, y, parent);

        TextureRegion[] tr = allMomentary.atlas.findRegions(baseName).toArray(TextureRegion.class);

        setAnimation(tr, holdTime);
    }
}
