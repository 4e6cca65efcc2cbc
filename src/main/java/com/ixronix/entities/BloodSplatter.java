/*
 * Particle effect made from the blood_big particle asset, with a single emitter end type of
 * linger; BlockPushPull names it as its effect class.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class BloodSplatter extends MomentaryParticleEffect {

	public BloodSplatter(AllMomentary allIn) {
		super(allIn, B2DVars.BIT_ALL, B2DVars.BIT_MAP, 1000, null, new ParticleEmitterWithEndDetect.EndType[] { ParticleEmitterWithEndDetect.EndType.linger }, null, Game.ass.get(Tweaks.Assets + "particle/blood_big.p", ParticleEffect.class));
	}
	
}
