/*
 * Drifting smoke-puff texture with six tweens: two alpha fades, vertical and horizontal drift,
 * rotation and scale. reRandomize picks one of three puff frames and rewrites every tween's timing
 * and targets with random spreads. The constructor and reset both call it, so each new or reused
 * instance gets a fresh puff, and every tween ends within MAX_DURATION frames.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Interp;
import com.ixronix.render.TextureSprite;

public class MomentarySmoke extends MomentaryTexture {

	/**
	 * Indexes into getTweens(); the constructor's array has exactly six slots, one per index.
	 */
	private static final int TWEEN_FADE_IN = 0;
	private static final int TWEEN_FADE_OUT = 1;
	private static final int TWEEN_VERT = 2;
	private static final int TWEEN_HORIZ = 3;
	private static final int TWEEN_ROTATE = 4;
	private static final int TWEEN_ENLARGE = 5;
	/**
	 * Lifetime in frames handed to the base class, and the length of the drift, rotation and scale
	 * tweens.
	 */
	private static final int MAX_DURATION = 480;
	/**
	 * Frame indices into the flair/smoke_puff regions, so the atlas needs at least three of them.
	 */
	private static final int PUFF_SMALL = 0;
	private static final int PUFF_MEDIUM = 1;
	private static final int PUFF_LARGE = 2;


	public MomentarySmoke(AllMomentary allMomentary) {
		// The six default TweenInfo objects only size the array; they are replaced just below.
		super(allMomentary, allMomentary.atlas.findRegions("flair/smoke_puff").toArray(TextureRegion.class),
				0f, new TextureSprite.TweenInfo[]{
						new TextureSprite.TweenInfo(), new TextureSprite.TweenInfo(),
						new TextureSprite.TweenInfo(), new TextureSprite.TweenInfo(),
						new TextureSprite.TweenInfo(), new TextureSprite.TweenInfo(),
				}, null, MAX_DURATION, -1, true);
		// These definitions fix only each slot's property and interpolation; reRandomize
		// overwrites their frames and values straight away.
		getTweens()[TWEEN_FADE_IN] = new TextureSprite.TweenInfo(
				TextureSprite.Tweenable.alpha, true,0, 1,
				0f, 1f, new Interp.LinearClamp());
		getTweens()[TWEEN_FADE_OUT] = new TextureSprite.TweenInfo(
				TextureSprite.Tweenable.alpha, true,0, 1,
				0f, 1f, new Interp.LinearClamp());
		getTweens()[TWEEN_VERT] = new TextureSprite.TweenInfo(
				TextureSprite.Tweenable.y, true,0, 1,
				0f, 1f, new Interp.LinearClamp());
		getTweens()[TWEEN_HORIZ] = new TextureSprite.TweenInfo(
				TextureSprite.Tweenable.x, true,0, 1,
				0f, 1f, new Interp.LinearClamp());
		getTweens()[TWEEN_ROTATE] = new TextureSprite.TweenInfo(
				TextureSprite.Tweenable.angle, true,0, 1,
				0f, 1f, new Interp.LinearClamp());
		getTweens()[TWEEN_ENLARGE] = new TextureSprite.TweenInfo(
				TextureSprite.Tweenable.scale, true,0, 1,
				0f, 1f, new Interp.LinearClamp());
		reRandomize();
	}

	@Override
	public void reset() {
		super.reset();
		// Re-rolled after the base reset, so a pooled puff does not repeat its previous look.
		reRandomize();
	}

	private void reRandomize() {
		// choice is uniform in [0,3): below 2 gives small (two thirds), 2 to 2.75 gives medium (a
		// quarter), the rest large (a twelfth).
		float choice = (float)(Math.random() * 3f);
		if(choice < 2) {
			setFrame(PUFF_SMALL);
			getTweens()[TWEEN_FADE_IN].startFrame = 0;
			getTweens()[TWEEN_FADE_IN].durationFrames = 18;
			getTweens()[TWEEN_FADE_IN].startValue = 0f;
			getTweens()[TWEEN_FADE_IN].endValue = 1f;
			// Fades out from frame 120 over 60 to 120 truncated frames, so a small puff is gone by
			// frame 240.
			getTweens()[TWEEN_FADE_OUT].startFrame = 120;
			getTweens()[TWEEN_FADE_OUT].durationFrames = (int)(((float)Math.random() * 1f + 1f) * 60f);
			getTweens()[TWEEN_FADE_OUT].startValue = 1f;
			getTweens()[TWEEN_FADE_OUT].endValue = 0f;
			getTweens()[TWEEN_VERT].startFrame = 0;
			getTweens()[TWEEN_VERT].durationFrames = MAX_DURATION;
			getTweens()[TWEEN_VERT].startValue = 0f;
			// Rises 60 to 100, drifts -20 to 20 sideways, turns -20 to 20 and grows from .75 to
			// 2–2.5 over the whole lifetime; the other branches use the same ranges.
			getTweens()[TWEEN_VERT].endValue = (float) Math.random() * 40f + 60f;
			getTweens()[TWEEN_HORIZ].startFrame = 0;
			getTweens()[TWEEN_HORIZ].durationFrames = MAX_DURATION;
			getTweens()[TWEEN_HORIZ].startValue = 0f;
			getTweens()[TWEEN_HORIZ].endValue = (float) Math.random() * 40f - 20f;
			getTweens()[TWEEN_ROTATE].startFrame = 0;
			getTweens()[TWEEN_ROTATE].durationFrames = MAX_DURATION;
			getTweens()[TWEEN_ROTATE].startValue = 0f;
			getTweens()[TWEEN_ROTATE].endValue = (float) Math.random() * 40f - 20f;
			getTweens()[TWEEN_ENLARGE].startFrame = 0;
			getTweens()[TWEEN_ENLARGE].durationFrames = MAX_DURATION;
			getTweens()[TWEEN_ENLARGE].startValue = .75f;
			getTweens()[TWEEN_ENLARGE].endValue = (float) Math.random() * .5f + 2f;
		}
		else if(choice < 2.75f) {
			setFrame(PUFF_MEDIUM);
			getTweens()[TWEEN_FADE_IN].startFrame = 0;
			// Medium puffs fade in over 60 frames and fade out from 180 over 60 to 180 frames,
			// ending by 360.
			getTweens()[TWEEN_FADE_IN].durationFrames = 60;
			getTweens()[TWEEN_FADE_IN].startValue = 0f;
			getTweens()[TWEEN_FADE_IN].endValue = 1f;
			getTweens()[TWEEN_FADE_OUT].startFrame = 180;
			getTweens()[TWEEN_FADE_OUT].durationFrames = (int)(((float)Math.random() * 2f + 1f) * 60f);
			getTweens()[TWEEN_FADE_OUT].startValue = 1f;
			getTweens()[TWEEN_FADE_OUT].endValue = 0f;
			getTweens()[TWEEN_VERT].startFrame = 0;
			getTweens()[TWEEN_VERT].durationFrames = MAX_DURATION;
			getTweens()[TWEEN_VERT].startValue = 0f;
			getTweens()[TWEEN_VERT].endValue = (float) Math.random() * 40f + 60f;
			getTweens()[TWEEN_HORIZ].startFrame = 0;
			getTweens()[TWEEN_HORIZ].durationFrames = MAX_DURATION;
			getTweens()[TWEEN_HORIZ].startValue = 0f;
			getTweens()[TWEEN_HORIZ].endValue = (float) Math.random() * 40f - 20f;
			getTweens()[TWEEN_ROTATE].startFrame = 0;
			getTweens()[TWEEN_ROTATE].durationFrames = MAX_DURATION;
			getTweens()[TWEEN_ROTATE].startValue = 0f;
			getTweens()[TWEEN_ROTATE].endValue = (float) Math.random() * 40f - 20f;
			getTweens()[TWEEN_ENLARGE].startFrame = 0;
			getTweens()[TWEEN_ENLARGE].durationFrames = MAX_DURATION;
			getTweens()[TWEEN_ENLARGE].startValue = .75f;
			getTweens()[TWEEN_ENLARGE].endValue = (float) Math.random() * .5f + 2f;
		}
		else {
			setFrame(PUFF_LARGE);
			getTweens()[TWEEN_FADE_IN].startFrame = 0;
			// Large puffs fade in over 120 frames and fade out from 240 over 60 to 240 frames, so
			// they can end exactly at 480.
			getTweens()[TWEEN_FADE_IN].durationFrames = 120;
			getTweens()[TWEEN_FADE_IN].startValue = 0f;
			getTweens()[TWEEN_FADE_IN].endValue = 1f;
			getTweens()[TWEEN_FADE_OUT].startFrame = 240;
			getTweens()[TWEEN_FADE_OUT].durationFrames = (int)(((float)Math.random() * 3f + 1f) * 60f);
			getTweens()[TWEEN_FADE_OUT].startValue = 1f;
			getTweens()[TWEEN_FADE_OUT].endValue = 0f;
			getTweens()[TWEEN_VERT].startFrame = 0;
			getTweens()[TWEEN_VERT].durationFrames = MAX_DURATION;
			getTweens()[TWEEN_VERT].startValue = 0f;
			getTweens()[TWEEN_VERT].endValue = (float) Math.random() * 40f + 60f;
			getTweens()[TWEEN_HORIZ].startFrame = 0;
			getTweens()[TWEEN_HORIZ].durationFrames = MAX_DURATION;
			getTweens()[TWEEN_HORIZ].startValue = 0f;
			getTweens()[TWEEN_HORIZ].endValue = (float) Math.random() * 40f - 20f;
			getTweens()[TWEEN_ROTATE].startFrame = 0;
			getTweens()[TWEEN_ROTATE].durationFrames = MAX_DURATION;
			getTweens()[TWEEN_ROTATE].startValue = 0f;
			getTweens()[TWEEN_ROTATE].endValue = (float) Math.random() * 40f - 20f;
			getTweens()[TWEEN_ENLARGE].startFrame = 0;
			getTweens()[TWEEN_ENLARGE].durationFrames = MAX_DURATION;
			getTweens()[TWEEN_ENLARGE].startValue = .75f;
			getTweens()[TWEEN_ENLARGE].endValue = (float) Math.random() * .5f + 2f;
		}

	}

}
