package com.ixronix.render;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix3;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

import java.util.Arrays;

/**
 * A fixed-length line of text drawn with the bitmap font named after its FontType in "font/".
 * Sizes are in font pixels: capitals are as tall as the type's glyphs and a digit advances by the
 * glyph width plus 1, so "00" in pixel3x5 is 8 wide. The translate point is the left end of the baseline; nothing is
 * centred here.
 */
public class NumberSprite implements RenderItem {
	
	public enum FontType {
		pixel3x5(3, 5),
		pixel4x7(4, 7),
		pixel5x7(5, 7);
		
		final int glyphWidth, glyphHeight;
		
		FontType(int glyphWidth, int glyphHeight) {
			this.glyphWidth = glyphWidth;
			this.glyphHeight = glyphHeight;
		}
	}
	
	RenderItemHelper.Vars render = new RenderItemHelper.Vars();
	private boolean applyGlobalLight;
	private BitmapFont.BitmapFontData fontData;
	private float fontScaleX, fontScaleY, baseLine;
	private char[] text;
	private TextureRegion glyphRegion = new TextureRegion();
	private Affine2 glyphTransform = new Affine2();
	
	/**
	 * The buffer starts as numChars blanks. The font is loaded through Game.ass, which frees it
	 * with the game.
	 */
	public NumberSprite(SpriteBatch sb, FontType type, int numChars, boolean applyGlobalLight) {
		render.sb = sb;
		this.applyGlobalLight = applyGlobalLight;
		text = new char[numChars];
		Arrays.fill(text, ' ');
		
		String path = Tweaks.Assets + "font/" + type.name() + ".fnt";
		Game.ass.load(path, BitmapFont.class);
		Game.ass.finishLoadingAsset(path);
		BitmapFont font = Game.ass.get(path, BitmapFont.class);
		fontData = font.getData();
		glyphRegion.setTexture(font.getRegion().getTexture());
		
		fontScaleX = (type.glyphWidth + 1f) / fontData.getGlyph('0').xadvance;
		fontScaleY = type.glyphHeight / fontData.capHeight;
		baseLine = fontData.capHeight + fontData.ascent;
		render.height = type.glyphHeight;
	}
	
	/**
	 * Copies s into the buffer from startIndex; characters past the end are dropped.
	 */
	public void setText(String s, int startIndex) {
		for (int i = 0; i < s.length() && startIndex + i < text.length; i++) {
			text[startIndex + i] = s.charAt(i);
		}
	}
	
	/**
	 * Writes value right-aligned and zero-padded into numDigits slots from startIndex: 5 in two
	 * slots is "05". Higher digits that do not fit are dropped and a negative value shows as 0.
	 */
	public void setNumber(int value, int startIndex, int numDigits) {
		int v = Math.max(value, 0);
		for (int i = startIndex + numDigits - 1; i >= startIndex; i--) {
			if (i < text.length) {
				text[i] = (char) ('0' + v % 10);
			}
			v /= 10;
		}
	}
	
	/** The live buffer: writes into it show on the next render. */
	public char[] getText() {
		return text;
	}
	
	/**
	 * Width in font pixels of the text up to its last non-blank character, so "9:05 " measures as
	 * "9:05".
	 */
	public float getWidth() {
		int end = text.length;
		while (end > 0 && text[end - 1] == ' ') {
			end--;
		}
		float width = 0;
		for (int i = 0; i < end; i++) {
			width += advance(text[i]);
		}
		return width;
	}
	
	private float advance(char c) {
		BitmapFont.Glyph glyph = fontData.getGlyph(c);
		return (glyph != null ? glyph.xadvance : fontData.spaceXadvance) * fontScaleX;
	}
	
	@Override
	public void render(Matrix3 trans, float pAlpha) {
		if (render.alpha > 0.001) {
			RenderItemHelper.renderTransform(trans, render, null, false, true);
			float finalAlpha = pAlpha * render.alpha;
			
			if (applyGlobalLight) {
				render.sb.setColor(render.r * Game.rLights, render.g * Game.gLights, render.b * Game.bLights, finalAlpha);
			} else {
				render.sb.setColor(render.r, render.g, render.b, finalAlpha);
			}
			
			float x = 0;
			for (char c : text) {
				BitmapFont.Glyph glyph = fontData.getGlyph(c);
				if (glyph != null && glyph.width > 0 && glyph.height > 0) {
					// Non-flipped glyphs keep the bottom in v and the top in v2.
					glyphRegion.setRegion(glyph.u, glyph.v2, glyph.u2, glyph.v);
					glyphTransform.set(render.a2).translate(x + glyph.xoffset * fontScaleX, (glyph.yoffset + baseLine) * fontScaleY);
					render.sb.draw(glyphRegion, glyph.width * fontScaleX, glyph.height * fontScaleY, glyphTransform);
				}
				x += advance(c);
			}
			
			RenderItemHelper.renderChildren(render, false, finalAlpha);
		}
	}
	
	@Override
	public RenderItemHelper.Vars getVars() {
		return render;
	}
	
	@Override
	public void setTranslate(float x, float y) {
		render.translateX = x;
		render.translateY = y;
	}
	
	@Override
	public void setScale(float scaleX, float scaleY) {
		render.scaleX = scaleX;
		render.scaleY = scaleY;
	}
	
	@Override
	public void setRotate(float angle) {
		render.rotateAngle = angle;
	}
	
	@Override
	public void setColor(float r, float g, float b, float a) {
		render.r = r;
		render.g = g;
		render.b = b;
		render.alpha = a;
	}
	
	@Override
	public void setPivotToGlobal() {
		render.pivotToGlobal = true;
	}
	
	@Override
	public void setPivot(float pivotX, float pivotY) {
		render.pivotX = pivotX;
		render.pivotY = pivotY;
		render.pivotToGlobal = false;
	}
	
	@Override
	public void setNextSibling(RenderItem nSibling) {
		render.nSibling = nSibling;
	}
	
	@Override
	public void setFirstChild(RenderItem child) {
		render.child = child;
	}
	
	@Override
	public void setParent(RenderItem parent) {
		render.parent = parent;
	}
	
	@Override
	public void setPreviousSibling(RenderItem pSibling) {
		render.pSibling = pSibling;
	}
	
	@Override
	public void setCam(OrthographicCamera cam) {
		render.cam = cam;
	}
	
	@Override
	public void setFlipped(boolean flipX, boolean flipY, boolean flipAbsolute) {
		render.isFlippedX = flipX;
		render.isFlippedY = flipY;
		render.isFlipAbsolute = flipAbsolute;
	}
	
	@Override
	public RenderItem getNextSibling() {
		return render.nSibling;
	}
	
	@Override
	public RenderItem getFirstChild() {
		return render.child;
	}
	
	@Override
	public RenderItem getParent() {
		return render.parent;
	}
	
	@Override
	public RenderItem getPreviousSibling() {
		return render.pSibling;
	}
	
	@Override
	public OrthographicCamera getCam() {
		return render.cam;
	}
}
