/*
 * Checks that NumberSprite pads numbers with zeros in its fixed character buffer and that its
 * width follows the text it shows.
 */
package com.ixronix.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

import org.junit.Test;

/**
 * Needs a display for the font's texture (e.g. Xvfb and DISPLAY set).
 */
public class NumberSpriteTest {

	@Test
	public void clockDigitsAreZeroPaddedAndWidthFollowsTheText() throws Throwable {
		RenderItemsTest.onGl(() -> {
			try {
				Tweaks.Assets = "android/assets/";
				Game.ass = new AssetManager();
				NumberSprite time = new NumberSprite(null, NumberSprite.FontType.pixel4x7, 5, true);
				time.setText("00:00", 0);
				time.setNumber(12, 0, 2);
				// Five written as two digits from index 3 becomes 05, and the colon left at index
				// 2 by setText survives.
				time.setNumber(5, 3, 2);
				assertEquals("12:05", new String(time.getText()));
				float wide = time.getWidth();

				// the HUD's one-digit hour: "9:05" and a blank
				time.getText()[1] = ':';
				time.getText()[4] = ' ';
				time.setNumber(9, 0, 1);
				time.setNumber(5, 2, 2);
				assertEquals("9:05 ", new String(time.getText()));

				NumberSprite exact = new NumberSprite(null, NumberSprite.FontType.pixel4x7, 4, true);
				exact.setText("9:05", 0);
				// The blank in the last slot adds no width, because "9:05 " measures the same as a
				// sprite holding exactly "9:05".
				assertEquals(exact.getWidth(), time.getWidth(), 0.0001f);
				assertTrue(time.getWidth() < wide);
			} finally {
				Game.ass.dispose();
				Game.ass = null;
			}
		});
	}
}
