/*
 * While started, clears the defend fixture's category and mask bits so it stops colliding, and on
 * end restores Player's default defend bits; update and getPhysicsInfo do nothing.
 */
package com.ixronix.player;

import com.ixronix.playtime.B2DVars;

public class SubControlInvincible extends ControlMode {

	@Override
	public boolean start() {
		if (super.start()) {
			return true;
		}
		player.getSprite().getDefendFixtureInfo().setCategoryBits(B2DVars.BIT_NONE);
		player.getSprite().getDefendFixtureInfo().setMaskBits(B2DVars.BIT_NONE);
		// Each change to the defend fixture info is followed by updateFixtures so that it reaches
		// the sprite's fixtures.
		player.getSprite().updateFixtures();

		return false;
	}

	@Override
	public boolean end() {
		if (super.end()) {
			return true;
		}

		player.getSprite().getDefendFixtureInfo().setCategoryBits(Player.DEFEND_CATEGORY_BITS);
		player.getSprite().getDefendFixtureInfo().setMaskBits(Player.DEFEND_MASK_BITS);
		player.getSprite().updateFixtures();

		return false;
	}

	@Override
	public void update(int frames) {

	}

	@Override
	public void getPhysicsInfo(int frames, Player.PhysicsInfo playerPhysicsInfo) {

	}

	private Class[] applicableModes = { ControlBasic.class, ControlOnWall.class, ControlCannon.class,
										ControlHurt.class, ControlPulling.class, ControlCheat.class
	};
	@Override
	public Class[] getApplicableModes() {
		return applicableModes;
	}
}
