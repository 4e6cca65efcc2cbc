/*
 * A pooled missile trail particle effect from the missile_trail.p asset, with no collision bits,
 * no linger time and one emitter that ends with EndType.none; MomentaryParticleEffect supplies all
 * behaviour.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class MomentaryMissileTrail extends MomentaryParticleEffect {

    public MomentaryMissileTrail(AllMomentary allMomentary) {
        super(allMomentary, B2DVars.BIT_NONE, B2DVars.BIT_NONE, 0, null,
                new ParticleEmitterWithEndDetect.EndType[]{ParticleEmitterWithEndDetect.EndType.none},
                null, Game.ass.get(Tweaks.Assets + "particle/missile_trail.p", ParticleEffect.class));
    }
}
