/*
 * A particle-effect momentary that plays the waypoint particle file from the asset manager, with
 * no collision bits, no linger time, no collide animation, no attack and no end handling.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class MomentaryWaypoint extends MomentaryParticleEffect {
	public MomentaryWaypoint(AllMomentary am) {
	super(am,B2DVars.BIT_NONE, B2DVars.BIT_NONE,0,null,new ParticleEmitterWithEndDetect.EndType[] {ParticleEmitterWithEndDetect.EndType.none},null,Game.ass.get(Tweaks.Assets+"particle/waypoint.p",ParticleEffect.class));
	}

}
