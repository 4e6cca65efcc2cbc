/*
 * A short-lived texture that flies off and fades. The constructor sets fixed tweens: alpha from 1
 * to 0 late in the run, sideways drift, a curved vertical arc, half a turn of rotation, and growth
 * in scale from 1.5 to 4. init picks the texture and the direction.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Interp;
import com.ixronix.render.RenderItem;
import com.ixronix.render.TextureSprite;

public class ShieldDrop extends MomentaryTexture {
	
	public ShieldDrop(AllMomentary allMomentary) {
		super(allMomentary, null, 0f, new TextureSprite.TweenInfo[] {
				new TextureSprite.TweenInfo(TextureSprite.Tweenable.alpha, true, 45, 15, 1f, 0f, new Interp.LinearClamp()),
				new TextureSprite.TweenInfo(TextureSprite.Tweenable.x, true, 0, 60, 0f, 100f, new Interp.LinearClamp()),
				new TextureSprite.TweenInfo(TextureSprite.Tweenable.y, true, 0, 60, 0f, 30f, new Interp.Acceleration(0f, 10f, -40f)),
				new TextureSprite.TweenInfo(TextureSprite.Tweenable.angle, true, 0, 60, 0f, 180f, new Interp.LinearClamp()),
				new TextureSprite.TweenInfo(TextureSprite.Tweenable.scale, true, 0, 60, 1.5f, 4f, new Interp.LinearClamp())},
		null, 60, -1, true);
	}
	
	public void init(float x, float y, RenderItem target, boolean movesRight, String texture) {
		super.init(x, y, target);
		super.setAnimation(new TextureRegion[] {allMomentary.atlas.findRegion(texture)}, 0f);
		if (movesRight) {
			// Index 1 is the x tween, so init depends on the order of the constructor's tween
			// array. Here the sideways travel is widened to 300 in the chosen direction.
			super.getTweens()[1].endValue = 300f;
			super.t.getVars().isFlippedX = false;
		}
		else {
			super.getTweens()[1].endValue = -300f;
			super.t.getVars().isFlippedX = true;
		}
		
		
		
	}
}
