/*
 * Runs a weather effect that follows the screen, built on a ParticleSprite loaded from
 * "particle/<spriteName>.p". The constructor widens each emitter's spawn width to the screen width
 * times a multiplier and precomputes offsets from the screen centre. It then attaches the sprite
 * to a RenderItem and starts it. update repositions and advances the sprite on each call, and
 * setScreenSize recomputes the offsets and widths and restarts it. dispose nulls the sprite, so no
 * call may follow it.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.ParticleSprite;
import com.ixronix.render.RenderItem;
import com.ixronix.render.RenderItemHelper;

public class Weather implements Disposable {
	
	private ParticleSprite particleSprite;
	private float screenWidth;
	private float screenHeight;
	private float screenWidthMultiplier;
	private float screenHeightMultiplier;
	/**
	 * Added to the centre on each update. The left offset is never positive when the width
	 * multiplier is at least 1, and the top offset is never negative when the height multiplier is
	 * at least 1.
	 */
	private float addToLeft, addToTop;
	
	public Weather(AllMomentary am, String spriteName, ParticleEmitterWithEndDetect.EndType[] endType, int particleLingerTimeMs, String dropFrames, 
			float frameDuration, float screenWidth, float screenHeight, float screenWidthMultiplier, float screenHeightMultiplier, RenderItem renderItem) {
		// A null dropFrames passes no Animation, as snow does.
		Animation a = (dropFrames != null) 
				? new Animation(am.atlas.findRegions(dropFrames).toArray(TextureRegion.class), frameDuration) : null;
		particleSprite = new ParticleSprite(am.world, am.sb, B2DVars.BIT_ALL, B2DVars.BIT_MAP, particleLingerTimeMs, a, endType, null, 
				Game.ass.get(Tweaks.Assets + "particle/" + spriteName + ".p",  ParticleEffect.class));
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.screenWidthMultiplier = screenWidthMultiplier;
		this.screenHeightMultiplier = screenHeightMultiplier;
		// With a width of 800 and multiplier 3: -((2400 - 800) / 2) = -800. With a height of 480
		// and multiplier 1.1: (528 - 480) / 2 = 24.
		addToLeft = -((screenWidth * screenWidthMultiplier) - screenWidth) / 2f;
		addToTop = ((screenHeight * screenHeightMultiplier) - screenHeight) / 2f;
		 
		for (int i=0; i<particleSprite.getEmitters().size; i++) {
			ParticleEmitter e = particleSprite.getEmitters().get(i);
			// Only the high end of the spawn width is set, to 2400 in the example above.
			e.getSpawnWidth().setHigh(screenWidth * screenWidthMultiplier);
		}
		
		RenderItemHelper.attach(particleSprite, renderItem);
		particleSprite.start();
	} 
	
	public void update(int delta, float centerX, float centerY) {
		// Recomputed on every call from the caller's current centre, so the effect moves with it.
		particleSprite.setTranslate(centerX + addToLeft, centerY + addToTop);
		particleSprite.update(delta);
	}
	
	public void setScreenSize(float screenWidth, float screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		addToLeft = -((screenWidth * screenWidthMultiplier) - screenWidth) / 2f;
		addToTop = ((screenHeight * screenHeightMultiplier) - screenHeight) / 2f;
		
		for (int i=0; i<particleSprite.getEmitters().size; i++) {
			ParticleEmitter e = particleSprite.getEmitters().get(i);
			e.getSpawnWidth().setHigh(screenWidth * screenWidthMultiplier);
		}
		
		// Restarted after the offsets and emitter widths are recomputed, in the same order as the
		// constructor.
		particleSprite.start();
	}

	@Override
	public void dispose() {
		particleSprite.dispose();
		// After this, update or setScreenSize would throw NullPointerException.
		particleSprite = null;
	}
}
