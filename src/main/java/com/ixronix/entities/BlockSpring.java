/*
 * Spring block with no collision bits that keeps its map "tag" attribute for lookup.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.render.RenderLayer;

import java.util.HashMap;

public class BlockSpring extends Block {

	public final static String NAME = "spring";
	private String tag;
	
	public BlockSpring(Shape shapeIn) {
		super(shapeIn, null, null, false, false, false, false, false, false, 0.5f, 30f, 0.5f, B2DVars.BIT_NONE, B2DVars.BIT_NONE);
	}
	
	@Override
	public void preInitialize(HashMap<String, String> pList, float x, float y, SpriteBatch spriteBatch, World worldIn, RenderLayer[] layers, RenderLayer allLayer, AllMomentary all) {
		super.preInitialize(pList, x, y, spriteBatch, worldIn, layers, allLayer, all);
		// HashMap.get gives null when the map has no "tag" key.
		tag = pList.get("tag");
	}
	
	public String getTag() {
		return tag;
	}

	/**
	 * Switches the block to texture index 1 through set1runTexture; nothing here switches it back.
	 */
	public void showActionAnimation() {
		set1runTexture(1);
	}
	
}
