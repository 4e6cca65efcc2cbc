/*
 * A pooled pixie dust particle effect from the pixie_dust.p asset, with no collision bits, no
 * linger time and one emitter that ends with EndType.none; MomentaryParticleEffect supplies all
 * behaviour.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class MomentaryPixieDust extends MomentaryParticleEffect {

    public MomentaryPixieDust(AllMomentary allMomentary) {
        super(allMomentary, B2DVars.BIT_NONE, B2DVars.BIT_NONE, 0, null,
                new ParticleEmitterWithEndDetect.EndType[]{ParticleEmitterWithEndDetect.EndType.none},
                null, Game.ass.get(Tweaks.Assets + "particle/pixie_dust.p", ParticleEffect.class));
    }
}
