/*
 * Particle effect that plays particle/storm_trail.p, fetched through Game.ass, which must hold it
 * at construction; both filter arguments are BIT_NONE and the single emitter end type is none.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class MomentaryStormTrail extends MomentaryParticleEffect {

	public MomentaryStormTrail(AllMomentary allMomentary) {
		super(allMomentary, B2DVars.BIT_NONE, B2DVars.BIT_NONE, 0, null, new ParticleEmitterWithEndDetect.EndType[]
				{ParticleEmitterWithEndDetect.EndType.none}, null, Game.ass.get(Tweaks.Assets + "particle/storm_trail.p",
				ParticleEffect.class));
	}

}
