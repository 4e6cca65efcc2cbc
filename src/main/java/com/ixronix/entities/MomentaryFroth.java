/*
 * A froth particle spray whose x position follows one body and whose y position follows another,
 * re-read on every update. Its particles use category BIT_ALL and mask BIT_MAP, and its single
 * emitter ends with destroy. init places the effect and aims the emitter by direction.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.physics.box2d.Body;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderItem;

public class MomentaryFroth extends MomentaryParticleEffect {
    private Body xBody;
    private Body yBody;

    public MomentaryFroth(AllMomentary allMomentary) {
        super(allMomentary,
                B2DVars.BIT_ALL, B2DVars.BIT_MAP,
                0, null,
                new ParticleEmitterWithEndDetect.EndType[]{ParticleEmitterWithEndDetect.EndType.destroy},
                null,
                Game.ass.get(Tweaks.Assets + "particle/froth.p", ParticleEffect.class));
    }

    @Override
    public boolean update(int steps) {
        // Both bodies are dereferenced here, so init must have run since the last reset, which
        // nulls them.
        p.setTranslate(xBody.getPosition().x * Tweaks.PPM, yBody.getPosition().y * Tweaks.PPM);
        return super.update(steps);
    }

    @Override
    public void reset() {
        super.reset();
        xBody = null;
        yBody = null;
    }

    public void init(RenderItem parent, Body xBody, Body yBody, B2DVars.Direction direction) {
        super.init(xBody.getPosition().x * Tweaks.PPM, yBody.getPosition().y * Tweaks.PPM, parent);

        this.xBody = xBody;
        this.yBody = yBody;

        if (direction == B2DVars.Direction.left) {
            // Sets the first emitter's angle to 180 degrees to spray left; every other direction
            // gets 0 degrees, spraying right.
            p.getEmitters().get(0).getAngle().setHigh(180f, 180f);
        }
        else {
            p.getEmitters().get(0).getAngle().setHigh(0f, 0f);
        }
    }
}
