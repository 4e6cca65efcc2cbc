/*
 * A pooled dust cloud particle effect from the dirt_cloud.p asset, with no collision bits, no
 * linger time and one emitter that ends with EndType.none; MomentaryParticleEffect supplies all
 * behaviour.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class MomentaryDustTrail extends MomentaryParticleEffect {

    public MomentaryDustTrail(AllMomentary allMomentary) {
        super(allMomentary, B2DVars.BIT_NONE, B2DVars.BIT_NONE, 0, null,
                new ParticleEmitterWithEndDetect.EndType[]{ParticleEmitterWithEndDetect.EndType.none},
                null, Game.ass.get(Tweaks.Assets + "particle/dirt_cloud.p", ParticleEffect.class));
    }
}
