/*
 * A line-shaped projectile that hangs off a parent body at an offset and hits Fighters it touches.
 * init stores the offsets and line settings and registers the contact callback. It then picks
 * collision mask bits from the owner and the contact type, and hands the mirrored offset, angle,
 * animation and fixture to MomentaryLine.init. updateFacingLeft re-aims the line when the owner
 * turns.
 */
package com.ixronix.entities;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.LineSprite;
import com.ixronix.render.RenderItem;

public class ProjectileLine extends MomentaryLine {
	float offsetX;
	float offsetY;
	private Weapon.LineInfo lineInfo;
	private boolean isOwnedByPlayer;
	
	/**
	 * Registered in init together with lineInfo.minAttackPeriodFrames. It hits only Fighters that
	 * are not invincible, and the attack origin is the line's start position divided by
	 * Tweaks.PPM.
	 */
	LineSprite.ContactCallback contactCallback = new LineSprite.ContactCallback() {
		@Override
		public void contact(Fixture otherFixure) {
			if (otherFixure.getBody() != null && otherFixure.getBody().getUserData() != null && otherFixure.getBody().getUserData() instanceof Fighter
					&& !((Fighter)otherFixure.getBody().getUserData()).isInvincible()) {
				((Fighter)otherFixure.getBody().getUserData()).attacked(otherFixure, l.getStartPosition().x/Tweaks.PPM, l.getStartPosition().y/Tweaks.PPM, 500, Fighter.DAMAGE_LIGHT, Fighter.STUN_SHORT);
			}
		}
	};
	
	public ProjectileLine(AllMomentary allMomentary) {
		super(allMomentary);
	}
	
	public void init(Body parent, float offsetX, float offsetY, Weapon.LineInfo lineInfo, boolean isFacingLeft, boolean isOwnedByPlayer, RenderItem target) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.lineInfo = lineInfo;
		this.isOwnedByPlayer = isOwnedByPlayer;
		
		super.setContactCallback(contactCallback, lineInfo.minAttackPeriodFrames);
		
		
		// The player and NPC tables share the values for the "both" cases and justMap, but they
		// swap the self and other entries. A contact type with no matching case leaves the mask at
		// 0.
		short maskBits = 0;
		if (isOwnedByPlayer) {
			switch (lineInfo.contactType) {
			case bothDefendAndMap:
				maskBits = (short) 1552;
				break;
			case bothFighterAndMap:
				maskBits = (short) 1042;
				break;
			case selfDefendAndMap:
				maskBits = (short) 528;
				break;
			case selfFighterAndMap:
				maskBits = (short) 18;
				break;
			case otherDefendAndMap:
				maskBits = (short) 1040;
				break;
			case otherFighterAndMap:
				maskBits = (short) 20;
				break;
			case justMap:
				maskBits = B2DVars.BIT_MAP;
				break;
			}
		}
		else { // NPC
			switch (lineInfo.contactType) {
			case bothDefendAndMap:
				maskBits = (short) 1552;
				break;
			case bothFighterAndMap:
				maskBits = (short) 1042;
				break;
			case selfDefendAndMap:
				maskBits = (short) 1040;
				break;
			case selfFighterAndMap:
				maskBits = (short) 20;
				break;
			case otherDefendAndMap:
				maskBits = (short) 528;
				break;
			case otherFighterAndMap:
				maskBits = (short) 18;
				break;
			case justMap:
				maskBits = B2DVars.BIT_MAP;
				break;
			}
		}
		
		
		// Facing left negates the x offset and turns the line by PI, the same mirroring that
		// updateFacingLeft applies.
		super.init(
				parent,
				isFacingLeft ? -(lineInfo.startOffsetX + offsetX) : lineInfo.startOffsetX + offsetX,
				lineInfo.startOffsetY + offsetY,
				400,
				isFacingLeft ? (float)Math.PI : 0f,
				1,
				target,
				new Animation(lineInfo.texture, 0.083333336f),
				1f,
				new FixtureInfo(
						lineInfo.name,
						B2DVars.BIT_ALL,
						maskBits,
						(short) 0
						)
				);
	}
	
	
	/**
	 * It only rotates and re-translates when the angle differs, so repeated calls with an
	 * unchanged facing do nothing.
	 */
	public void updateFacingLeft(boolean isFacingLeft) {
		float desiredAngle = isFacingLeft ? (float)Math.PI : 0;
		if (l.getAngle() != desiredAngle) {
			l.setRotate(desiredAngle);
			l.setTranslate(isFacingLeft ? -(lineInfo.startOffsetX + offsetX) : lineInfo.startOffsetX + offsetX, lineInfo.startOffsetY + offsetY);
		}
	}
}
