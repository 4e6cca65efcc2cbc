/*
 * Provides a snow preset for Weather: all three end types are destroy, and dropFrames is null, so
 * no Animation is built. It uses the same 3 and 1.1 multipliers as rain.
 */
package com.ixronix.entities;

import com.ixronix.playtime.AllMomentary;
import com.ixronix.render.RenderItem;

public class WeatherSnow extends Weather{

	public WeatherSnow(AllMomentary am, float screenWidth, float screenHeight, RenderItem renderItem) {
		super(am, "snow", 
				new ParticleEmitterWithEndDetect.EndType[] { ParticleEmitterWithEndDetect.EndType.destroy, ParticleEmitterWithEndDetect.EndType.destroy, ParticleEmitterWithEndDetect.EndType.destroy }, 
				0, null, 1f / 12f, screenWidth, screenHeight, 3f, 1.1f, renderItem);
	}
}
