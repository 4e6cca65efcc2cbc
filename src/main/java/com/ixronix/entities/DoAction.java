/*
 * Actions a character can be told to do: animation, movement, facing, jumping, impulses, defence,
 * character maps and attacks.
 */
package com.ixronix.entities;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.brashmonkey.spriter.Point;
import com.ixronix.playtime.B2DVars;
import com.ixronix.render.SpriterSprite;

/**
 *
 * Defines a character's possible actions.
 *
 */
public interface DoAction {
			
	// character attributes
    public final static int CHAR_MAP_WEAPON = 0;
    /**
     * Index values for the mapIndex argument of setCharacterMap.
     */
    public final static int CHAR_MAP_SHIELD = 1;
    public final static int CHAR_MAP_FACE = 2;
	public final static int MAX_FIGHTER_CONTACTS = 5;
	
	/**
	 * Movement choices for setMovementMode, whose target is a String.
	 */
	public static enum MoveMode {left, right, towardsPlayer, awayFromPlayer, stop, forwardOnPath, reverseOnPath, forwardInPattern, reverseInPattern}
	/**
	 * Directions for applyImpulse; referenceBody is a separate argument for the modes relative to
	 * another body.
	 */
	public static enum ImpulseDirection {forward, reverse, left, right, up, down, towardsOtherBody, awayFromOtherBody}
	
	public void setAnimation(String name);
	/**
	 * The listener is told when the temporary animation ends.
	 */
	public void setTemporaryAnimation(String name, SpriterSprite.AnimationEndListener listener, boolean canOverrideItself);
	
	public void die();
	
	public void setDefendMode(boolean mode);
	public void setMovementMode(MoveMode moveMode, String target);
	public void setFacingDirection(B2DVars.Direction facing);
	public void jump();
	public float getSize();
	public void applyImpulse(float impulse, ImpulseDirection direction, Body referenceBody);

    public Fixture[] getDefenseFixtures();
    
	public void setCharacterMap(int mapIndex, String imgName);
	
	void attack(String transition);
	public Point getAttackPoint(String pointName);
	
}
