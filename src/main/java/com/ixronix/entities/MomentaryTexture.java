/*
 * A short-lived animated sprite drawn on the shared sprite batch of AllMomentary. The constructor
 * builds the TextureSprite, and init places it, attaches it to a render item and starts its tweens
 * from that position. Each update counts steps and ends the sprite by elapsed steps or by times
 * played, telling the optional listener when it ends this way. reset clears the count and sprite
 * state but keeps the animation frames, so a pooled instance can be initialised again.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.render.RenderItem;
import com.ixronix.render.RenderItemHelper;
import com.ixronix.render.TextureSprite;

public class MomentaryTexture extends Momentary {
	protected TextureSprite t;
	protected int stepsPassed;
	private MomentaryTextureListener listener;
	public interface MomentaryTextureListener {
		void onInternallyKilled(Momentary momentary, int timesPlayed, float stepsPassed);
	}
	/** -1 = unlimited */
	int killAfterElapsed;
	/** -1 = unlimited */
	int killAfterRepetitions;
	public MomentaryTexture(AllMomentary am,TextureRegion[] animation,float frameDuration,TextureSprite.TweenInfo[] tweens,MomentaryTextureListener listener,int killAfterElapsed,int killAfterRepetitions, boolean applyGlobalLight) {
		super(am);
		t=new TextureSprite(am.sb,null,applyGlobalLight);
		if (animation!=null) t.setAnimation(animation, frameDuration);
		t.setTweens(tweens);
		this.listener=listener;
		this.killAfterElapsed=killAfterElapsed;
		this.killAfterRepetitions=killAfterRepetitions;
	}
	protected void setAnimation(TextureRegion[] animation,float frameDuration) { if (animation!=null) t.setAnimation(animation, frameDuration); }
	protected void setFrame(int frame) { t.setFrame(frame); }
	public TextureSprite.TweenInfo[] getTweens() { return t.getTweens(); }
	public void setTweens(TextureSprite.TweenInfo[] tweens) { t.setTweens(tweens); }
	public void setTweenFrameCount(int frameCount) { t.setTweenFrameCount(frameCount); }
	/** @return true once this texture is no longer alive, false if it should be updated again next frame */
	@Override
	public boolean update(int steps) {
		stepsPassed+=steps;
		if (isAlive()) {
			// Strictly greater, so with killAfterElapsed 10 and 4 steps per call the totals are 4,
			// 8, 12 and the sprite dies on the third call; zero or -1 turns the limit off.
			if (killAfterElapsed>0 && stepsPassed>killAfterElapsed) alive=false;
			if (killAfterRepetitions>0 && t.getTimesPlayed()>=killAfterRepetitions) alive=false;
			if (alive) { t.update(steps); return false; }
			// The listener only hears about a death decided in this call; an instance already dead
			// on entry returns true silently, though stepsPassed still grows.
			if (listener!=null) listener.onInternallyKilled(this, t.getTimesPlayed(), stepsPassed);
		}
		return true;
	}
	/**
	 * Keeping frames lets the animation set in the constructor survive reuse from the pool.
	 */
	@Override public void reset() { super.reset(); t.resetButKeepFrames(); stepsPassed=0; }
	@Override
	public void init(float xInGamePixels,float yInGamePixels, RenderItem ri) {
		super.init(xInGamePixels, yInGamePixels, ri);
		t.setTranslate(xInGamePixels, yInGamePixels);
		// The translate comes first so the tweens below start from the placed position.
		RenderItemHelper.attach(t,ri);
		t.initTweens(xInGamePixels, yInGamePixels);
	}
	@Override public void dispose() { }
}
