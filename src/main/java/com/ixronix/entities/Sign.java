/*
 * A static map decoration whose fixture has no category or mask bits. It draws a front and a back
 * texture on game layer 0. preInitialize can hide difficulty-specific hint signs by never creating
 * their sprites. update keeps cheat signs invisible for a while after each waypoint is passed.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.render.HUD;
import com.ixronix.render.RenderItemHelper;
import com.ixronix.render.RenderLayer;
import com.ixronix.render.TextureSprite;

import java.util.HashMap;

public class Sign extends MapItem {
	TextureSprite sprite = null;
	TextureSprite spriteBack = null;
	boolean isCheatSign = false;
	
	public static final String NAME = "SIGN";
	
	public Sign(Shape s) {
		super(s, new FixtureInfo( //fixtureType and preset values should be changed for inheriting quickies
				NAME, 
				B2DVars.BIT_NONE, // categories
				B2DVars.BIT_NONE, // mask bits
				(short) 0), // group index
				false, true, true, BodyDef.BodyType.StaticBody);
	}
	
	@Override
	public void preInitialize(HashMap<String, String> map, float x, float y, SpriteBatch sb, World w, RenderLayer[] layersGame, RenderLayer frontLayer,
			AllMomentary allMomentary) {
		super.preInitialize(map, x, y, sb, w, layersGame, frontLayer, allMomentary);
		
		// hint signs are hidden on the difficulties they are not meant for
		if (map.containsKey("type")) {
			// An early return leaves both sprites null, so the sign is never drawn. Hard signs
			// vanish on hard, and medium signs vanish on medium or hard.
			if (map.get("type").equals("hard")) {
				if (Game.difficulty == Game.Difficulty.hard)
					return;
			}
			else if (map.get("type").equals("medium")) {
				if (Game.difficulty == Game.Difficulty.medium || Game.difficulty == Game.Difficulty.hard)
					return;
			}
			else if (map.get("type").equals("cheat"))
				isCheatSign = true;
		}
		
			
		
		if (map.containsKey("texture")) {
			String texture = map.get("texture");
			this.sprite = new TextureSprite(sb, body, false);
			// The front animation's frame time is half the back's 0.16666667f, so the front
			// animates twice as fast.
			sprite.setAnimationFromAtlas(texture, 0.083333336f);
			RenderItemHelper.attach(sprite, allMomentary.layersGame[0]);
		}
		
		if (map.containsKey("textureBack")) {
			String textureBack = map.get("textureBack");
			this.spriteBack = new TextureSprite(sb, body, false);
			spriteBack.setAnimationFromAtlas(textureBack, 0.16666667f);
			RenderItemHelper.attach(spriteBack, allMomentary.layersGame[0]);
		}
	
	}
	
	@Override
	public void update(int delta) {
		// Cheat signs rely on both texture and textureBack being set, since both sprites are
		// recolored here. With waypointPassedFrame 100 and a 300-frame delay, they stay
		// transparent until currFrame reaches 400.
		if (isCheatSign) {
			if (Game.waypointPassedFrame + HUD.FRAMES_BEFORE_SHOWING_CHEAT > Game.currFrame) {
				sprite.setColor(1f, 1f, 1f, 0f);
				spriteBack.setColor(1f, 1f, 1f, 0f);
			}
			else {
				sprite.setColor(1f, 1f, 1f, 1f);
				spriteBack.setColor(1f, 1f, 1f, 1f);
			}
		}
		// These null checks cover hidden signs and signs given only one of the two textures.
		if (sprite != null)
			sprite.update(delta);
		if (spriteBack != null)
			spriteBack.update(delta);
	}
	
	@Override
	public void addContact(Fixture mainFixture, Fixture otherFixture) {
		
	}
	
	@Override
	public void removeContact(Fixture mainFixture, Fixture otherFixture) {
		
	}

	@Override
	public void fixturesReset() {
		
	}
	
	@Override
	public String getName() {
		return NAME;
	}
	
}
