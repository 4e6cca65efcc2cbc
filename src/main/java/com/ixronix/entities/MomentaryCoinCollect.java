/*
 * Pooled coin-pickup flourish that fades out, rises and grows through three linear tweens running
 * from 0 to 60, and passes 60 as its elapsed kill limit. init picks the one- or five-coin
 * animation, adds the same amount to Game.numCoins and refreshes the HUD coin display, so each
 * init counts as one pickup.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Interp;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderItem;
import com.ixronix.render.TextureSprite;

public class MomentaryCoinCollect extends MomentaryTexture {
	public MomentaryCoinCollect(AllMomentary allMomentary) {
		super(allMomentary, Game.ass.get(Tweaks.Assets + "atlas/game.atlas", TextureAtlas.class).findRegions("flair/coin_1_collect").toArray(TextureRegion.class), 0.083333336f,
				new TextureSprite.TweenInfo[] {
						new TextureSprite.TweenInfo(TextureSprite.Tweenable.alpha, true, 0, 60, 1f, 0f, new Interp.LinearClamp()),
						new TextureSprite.TweenInfo(TextureSprite.Tweenable.y, true, 0, 60, 10f, 50f, new Interp.LinearClamp()),
						new TextureSprite.TweenInfo(TextureSprite.Tweenable.scale, true, 0, 60, 3f, 8f, new Interp.LinearClamp()) }, null, 60,
				-1, true);
	}

	public void init(boolean fiveCoins, float spawnX, float spawnY, RenderItem parent) {
		super.init(spawnX, spawnY, parent);
		t.setColor(0.98046875f, 0.984375f, 0.2109375f, 1f);
		
		// fiveCoins picks both the animation and the amount: true adds 5 to the global coin count
		// and false adds 1.
		if (fiveCoins) {
			t.setAnimationFromAtlas("flair/coin_5_collect", 0.083333336f);
			Game.numCoins += 5;
		} else {
			t.setAnimationFromAtlas("flair/coin_1_collect", 0.083333336f);
			Game.numCoins += 1;
		}

		Game.input.getHud().updateCoins();
	}
}
