/*
 * Collision category bits and masks for Box2D fixture filters, plus a direction enum for AI
 * movement.
 */
package com.ixronix.playtime;

public class B2DVars {

	// bits
	public static final short BIT_NONE = 0;
	/**
	 * Each category is one bit of a 16-bit short. Bit 0 is left unused, so the first category is
	 * 2.
	 */
	public static final short BIT_PLAYER = 1 << 1;
	public static final short BIT_ENEMY = 1 << 2;
	public static final short BIT_ENEMY_MASSIVE = 1 << 3;
	public static final short BIT_MAP = 1 << 4;
	public static final short BIT_MAP_OUTSIDE = 1 << 5;
	public static final short BIT_FOOT_SENSOR = 1 << 6;
	public static final short BIT_PLAYER_ATTACK = 1 << 7;
	public static final short BIT_ENEMY_ATTACK = 1 << 8;
    public static final short BIT_PLAYER_DEFEND = 1 << 9;
    public static final short BIT_ENEMY_DEFEND = 1 << 10;
    public static final short BIT_PLAYER_BLOCK = 1 << 11;
    public static final short BIT_ENEMY_BLOCK = 1 << 12;
    public static final short BIT_AI_SENSOR = 1 << 14;
	/**
	 * 8192 equals 1 << 13, the bit between the enemy block and AI sensor categories.
	 */
	public static final short BIT_WAYPOINT = 8192;
	/**
	 * As a short, -1 has all sixteen bits set, so it matches every category.
	 */
	public static final short BIT_ALL = -1;

    /**
     * These categories are combined with OR to form one mask.
     */
    public static final short BIT_PLAYER_TANGIBLE = B2DVars.BIT_PLAYER | B2DVars.BIT_MAP
            | B2DVars.BIT_MAP_OUTSIDE | B2DVars.BIT_PLAYER_BLOCK;

	// group
	public static final int GROUP_NO_COLLIDE = -1;
	
	// direction for AI to move...this allows a direction for x & y at same time
	public enum Direction {
		left, upleft, up, upright, right, downright, down, downleft, none
	}
}
