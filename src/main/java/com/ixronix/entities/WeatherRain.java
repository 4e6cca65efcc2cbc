/*
 * Provides a rain preset for Weather: three end types, "flair/raindrop" drop frames with duration
 * 1/12, and width and height multipliers of 3 and 1.1.
 */
package com.ixronix.entities;

import com.ixronix.playtime.AllMomentary;
import com.ixronix.render.RenderItem;

public class WeatherRain extends Weather{
	public WeatherRain(AllMomentary am, float screenWidth, float screenHeight, RenderItem renderItem) {
		super(am, "rain", 
				new ParticleEmitterWithEndDetect.EndType[] { ParticleEmitterWithEndDetect.EndType.none, ParticleEmitterWithEndDetect.EndType.animation, ParticleEmitterWithEndDetect.EndType.destroy  },
				0, "flair/raindrop", 1f / 12f, screenWidth, screenHeight, 3f, 1.1f, renderItem );
	}
}
