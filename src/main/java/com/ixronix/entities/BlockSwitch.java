/*
 * Switch block with no collision bits that holds state 1 or 2, set by BlockGate.
 */
package com.ixronix.entities;

import com.badlogic.gdx.physics.box2d.Shape;
import com.ixronix.playtime.B2DVars;

public class BlockSwitch extends Block {

	public final static String NAME = "switch";
	private int state = 1;
	
	public BlockSwitch(Shape shapeIn) {
		super(shapeIn, null, null, false, false, false, false, false, false, 0.5f, 30f, 0.5f, B2DVars.BIT_NONE, B2DVars.BIT_NONE);
	}

	public void switchTo1() {
		state = 1;
		// Texture index is state minus one: state 1 shows texture 0, and state 2 shows texture 1.
		setTexture(state-1);
	}

	public void switchTo2() {
		state = 2;
		setTexture(state-1);
	}
	
	public int getState() {
		return state;
	}

}
