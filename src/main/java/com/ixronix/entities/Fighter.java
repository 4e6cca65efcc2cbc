/*
 * Sets the contract for anything that can be hit. An attacker calls attacked with its fixture, the
 * point the hit comes from, an impulse strength, and damage and stun levels taken from the int
 * constants here. AttackInfo bundles the same values together with a processed flag.
 */
package com.ixronix.entities;

import com.badlogic.gdx.physics.box2d.Fixture;

public interface Fighter {
	
	public static final int DAMAGE_NONE = 0;
	public static final int DAMAGE_LIGHT = 1;
	public static final int DAMAGE_HEAVY = 2;
	public static final int DAMAGE_TOTAL = 3;
	
	public static final int STUN_NONE = 0;
	public static final int STUN_SHORT = 1;
	public static final int STUN_LONG = 2;
	public static final int STUN_TEMP_FREEZE = 3;
	public static final int STUN_PERM_FREEZE = 4;
	
	/**
	 * Holds the values of one attack; isProccessed starts out false.
	 */
	public static class AttackInfo {
		
		public float attackedFromX;
		public float attackedFromY;
		public float impulse;
		public int damageLevel;
		public int stunLevel;
		public boolean isProccessed = false;
		
		public AttackInfo(float attackedFromX, float attackedFromY, float impulse, int damageLevel, int stunLevel) {
			this.attackedFromX = attackedFromX;
			this.attackedFromY = attackedFromY;
			this.impulse = impulse;
			this.damageLevel = damageLevel;
			this.stunLevel = stunLevel;
		}
		
	}
	
	/**
	 * The zombie enemies pass their own body position as the attack origin.
	 */
	public void attacked(Fixture fixtureAttacker, float attackedFromX, float attackedFromY, float impulse, int damageLevel, int stunLevel);
	
	/**
	 * Attackers check this first and skip the hit when it returns true.
	 */
	public boolean isInvincible();

}
