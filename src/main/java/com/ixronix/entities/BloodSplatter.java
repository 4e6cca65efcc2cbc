package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class BloodSplatter extends MomentaryParticleEffect {

	public BloodSplatter(AllMomentary allIn) {
		// Each instance fetches the particle effect from Game.ass, with linger as its only end
		// type.
		super(allIn, (short)-1, (short)16, 1000, null, new ParticleEmitterWithEndDetect.EndType[] { ParticleEmitterWithEndDetect.EndType.linger }, null, Game.ass.get(Tweaks.Assets + "particle/blood_big.p", ParticleEffect.class));
	}
	
}
