/*
 * A dropped weapon that falls at a fixed speed with a trail of pixie dust. The body ignores
 * gravity and keeps a constant downward velocity. init picks a single image or a looping animation
 * from the weapon name, sizes a box shape to the sprite, and takes a pixie-dust momentary from the
 * pool that follows the body. reset kills that dust, and dispose frees the shape.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderItem;

public class MomentaryWeaponDropped extends MomentaryBody{
	private static final float FALL_VELOCITY = -12.5f; // m/s
	MomentaryPixieDust back;
	// animation
	TextureRegion[] textureRegion=new TextureRegion[1];
	// physics
	PolygonShape shape;
	Vector2 center;
	public MomentaryWeaponDropped(AllMomentary am) {
		super(am,null,1f/12f,null,null,-1,-1,true);
		shape=new PolygonShape();
		center=new Vector2(0,0);
		// With gravity scale zero the velocity below stays at -12.5 m/s instead of accelerating.
		b.setGravityScale(0);
		b.setLinearVelocity(0, FALL_VELOCITY);

	}
	
	public void init(float xInGamePixels,float yInGamePixels, RenderItem ri,String weaponName,float weaponAnimationFrameDuration) {
		super.init(xInGamePixels,yInGamePixels,ri);
		if (Tweaks.debugVerbose) Game.log.lg("weapon dropped");
		// A frame duration of zero or less selects the one region with this name; a positive
		// duration loads every numbered region with that name as an animation.
		if (weaponAnimationFrameDuration<=0) {
			textureRegion[0]=allMomentary.atlas.findRegion("weapon/"+weaponName);
			t.setAnimation(textureRegion,weaponAnimationFrameDuration);}
		else t.setAnimation(allMomentary.atlas.findRegions(("weapon/"+weaponName)).toArray(TextureRegion.class), weaponAnimationFrameDuration);
		center.x=0;
		center.y=0;
		// Half the sprite's pixel size divided by PPM gives the box half-extents in metres,
		// centred on the body.
		shape.setAsBox((t.getVars().width/2)/Tweaks.PPM, (t.getVars().height/2)/Tweaks.PPM,center,0);
		allMomentary.fdef.shape = shape;
		allMomentary.fdef.filter.categoryBits=B2DVars.BIT_NONE;
		allMomentary.fdef.filter.maskBits=B2DVars.BIT_NONE;
		allMomentary.fdef.filter.groupIndex=0;
		allMomentary.fdef.isSensor = true;
		allMomentary.fdef.shape=null;

		// The pool can return null, and then the weapon falls without a dust trail.
		back=(MomentaryPixieDust)allMomentary.obtain(MomentaryPixieDust.class);
		if (back!=null) back.init(xInGamePixels, yInGamePixels, ri, b);

	}
	@Override
	public void reset() {
		super.reset();
		// The dust is tied to this body, so it is killed when this weapon is recycled.
		if (back!=null) back.kill();
	}
	
	@Override
	public void addContact(Fixture thisFixture, Fixture otherFixture) {
		
	}
	@Override
	public void removeContact(Fixture thisFixture, Fixture otherFixture) {
		
	}
	@Override
	public void fixturesReset() {
		
	}
	
	@Override
	public void dispose() {
		// The shape is reused across init calls and freed only here.
		shape.dispose();
	}
}
