package com.ixronix.entities;

/**
 * One Box2D fixture role: the name becomes the fixture's user data. Changed filter bits are only
 * stored here; they take effect when the fixtures are next built.
 */
public class FixtureInfo {
	private String name;
	private short categoryBits;
	private short maskBits;
	private short group;
	public float friction;
	public float density;
	
	public FixtureInfo(String name, short categoryBits, short maskBits, short group) {
		this(name, categoryBits, maskBits, group, 0f, 0f);
	}
	
	public FixtureInfo(String name, short categoryBits, short maskBits, short group, float friction, float density) {
		this.name = name;
		this.categoryBits = categoryBits;
		this.maskBits = maskBits;
		this.group = group;
		this.friction = friction;
		this.density = density;
	}
	
	public String getName() {
		return name;
	}
	
	public short getCategoryBits() {
		return categoryBits;
	}
	
	public short getMaskBits() {
		return maskBits;
	}
	
	public short getGroup() {
		return group;
	}
	
	public void setCategoryBits(short categoryBits) {
		this.categoryBits = categoryBits;
	}
	
	public void setMaskBits(short maskBits) {
		this.maskBits = maskBits;
	}
}
