/*
 * Pooled one-shot particle effect that plays the cannon boom asset, passing BIT_NONE for both bit
 * arguments and a single none end type.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class MomentaryCannonBoom extends MomentaryParticleEffect {

	public MomentaryCannonBoom(AllMomentary allMomentary) {
		super(allMomentary, B2DVars.BIT_NONE, B2DVars.BIT_NONE, 0, null, new ParticleEmitterWithEndDetect.EndType[] { ParticleEmitterWithEndDetect.EndType.none }, null, Game.ass.get(Tweaks.Assets + "particle/cannon_boom.p", ParticleEffect.class));
	}
}
