/*
 * Adds one dynamic Box2D body, created once per pooled instance from the shared allMomentary.bdef.
 * init converts the pixel spawn point to meters, binds the sprite to the body and activates it.
 * reset destroys every fixture and deactivates the body, so a subclass must add its fixtures again
 * on each init, as MomentaryAmmo does.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderItem;
import com.ixronix.render.TextureSprite;

public abstract class MomentaryBody extends MomentaryTexture implements ContactItem {
	protected Body b;

	public MomentaryBody(AllMomentary allMomentary, TextureRegion[] frames, float frameTime, TextureSprite.TweenInfo[] easeInfo, MomentaryTexture.MomentaryTextureListener callback, int killAfterElapsed, int killAfterRepetitions, boolean applyGlobalLight) {
		super(allMomentary, frames, frameTime, easeInfo, callback, killAfterElapsed, killAfterRepetitions, applyGlobalLight);

		allMomentary.bdef.type = BodyDef.BodyType.DynamicBody;
		this.b = allMomentary.world.createBody(allMomentary.bdef);
		this.b.setUserData(this);
	}

	@Override
	public void reset() {
		super.reset();

		Array<Fixture> bfList = b.getFixtureList();
		// destroyFixture removes the fixture from this same list, so index 0 is taken each time
		// until the list is empty.
		while (bfList.size > 0)
			b.destroyFixture(bfList.get(0));
		b.setActive(false);
	}

	@Override
	public void init(float x, float y, RenderItem parent) {
		// The base init gets 0, 0; the spawn point is applied to the body below instead.
		super.init(0, 0, parent);
		this.t.setBody(b);

		// pixels to meters
		b.setTransform(x / Tweaks.PPM, y / Tweaks.PPM, 0);

		b.setActive(true);
	}

	@Override
	public void dispose() {

	}
}
