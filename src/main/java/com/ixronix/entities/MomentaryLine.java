/*
 * A pooled line effect wrapping one LineSprite that starts at a body and point and reaches toward
 * a raycast end. Both init variants run initInner to set the start, maximum length and raycast end
 * and to attach the sprite to its parent, then set the animations: one stretched animation, or
 * separate start, middle and end animations. update advances the sprite while the object is alive
 * and returns true once it is dead.
 */
package com.ixronix.entities;

import com.badlogic.gdx.physics.box2d.Body;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.LineSprite;
import com.ixronix.render.RenderItem;
import com.ixronix.render.RenderItemHelper;

/**
 * Momentary line type object, such as a laser charging up or a laser fully extended.  Set up either with an
 * animation per section or with one stretched animation for the entire line.
 */
public class MomentaryLine extends Momentary {

    protected LineSprite l;

    public MomentaryLine(AllMomentary allMomentary) {
        super(allMomentary);

        // One LineSprite per instance, built once and reused each time the pool hands out this
        // object.
        l = new LineSprite(allMomentary.world, allMomentary.sb, null);
    }

    public void setContactCallback(LineSprite.ContactCallback callback, int minAttackPeriodFrames) {
        l.setContactCallback(callback, minAttackPeriodFrames);
    }

    @Override
    public boolean update(int steps) {
        if (isAlive()) {
            // Converts the step count to elapsed time by multiplying by the fixed step length
            // Tweaks.STEP.
            l.update(steps * Tweaks.STEP);
            return false;
        }
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        // The sprite is reset along with this object so no line state carries into the next use.
        l.reset();
    }

    public void init(Body startBody, float startX, float startY, float maxLength, float angle, float fractionOfTotalLength, RenderItem parent, Animation startAnimation,
                     float scale, FixtureInfo endFixtureInfo) {
        initInner(startBody, startX, startY, maxLength, angle, fractionOfTotalLength, parent);

        l.setStretchAnimation(startAnimation, scale);
        l.setEndFixtureInfo(endFixtureInfo);
    }

    public void init(Body startBody, float startX, float startY, float maxLength, float angle, float fractionOfTotalLength, RenderItem parent,
                     Animation startAnimation, Animation[] midAnimations, Animation endAnimation, Animation[] endAnimations,
                     float scale, FixtureInfo endFixtureInfo) {
        initInner(startBody, startX, startY, maxLength, angle, fractionOfTotalLength, parent);

        l.setAnimations(startAnimation, midAnimations, endAnimation, endAnimations, scale);
        l.setEndFixtureInfo(endFixtureInfo);
    }

    /**
     * angle and fractionOfTotalLength from the public init methods set the raycast end.
     */
    private void initInner(Body startBody, float startX, float startY, float maxLength, float angle, float fractionOfTotalLength, RenderItem parent) {
        super.init(startX, startY, parent);

        l.setStartBody(startBody);
        l.setTranslate(startX, startY);
        l.setMaxLength(maxLength);
        // The raycast end is given as an angle plus a fraction of the maximum length rather than
        // as a point.
        l.setRaycastEnd(angle, fractionOfTotalLength);
        // Attached only after its position and geometry are set, so it joins the parent fully
        // configured.
        RenderItemHelper.attach(l, parent);
    }

    @Override
    public void dispose() {
    }
}
