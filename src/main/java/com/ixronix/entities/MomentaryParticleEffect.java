/*
 * A base for pooled particle effects: the constructor builds one ParticleSprite from the collision
 * bits, linger time, flash animation, per-emitter end types, attack info and effect asset. init
 * resets that sprite, places it and attaches it to the parent render item, and may bind a body to
 * follow. update re-centres on that body, steps the sprite and returns true when the sprite
 * completes or the object is dead. stop lets the effect run out without cutting it off.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.physics.box2d.Body;
import com.ixronix.handlers.Animation;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.ParticleSprite;
import com.ixronix.render.RenderItem;
import com.ixronix.render.RenderItemHelper;

/**
 * particle effect, so extend Momentary and init our particle effect object
 */
public class MomentaryParticleEffect extends Momentary {

    /**
     * Optional body the effect follows, its position scaled by Tweaks.PPM into pixels on each
     * update; null keeps the init position.
     */
    protected Body b = null;

    protected ParticleSprite p;

    /**
     * Only records that stop was called; update does not read it.
     */
    private boolean stopped = false;


    public MomentaryParticleEffect(AllMomentary allMomentary, short category, short mask, int particleLingerTimeMs, Animation flash,
                                   ParticleEmitterWithEndDetect.EndType[] endTypes,
                                   ParticleEmitterWithEndDetect.AttackInfo attackInfo,
                                   ParticleEffect particleEffect) {
        super(allMomentary);

        p = new ParticleSprite(
                allMomentary.world, allMomentary.sb, category,
                mask, particleLingerTimeMs, flash,
                endTypes,
                attackInfo,
                particleEffect);
    }

    //let the effect run out and mark this object as stopped
    public void stop() {
        p.allowCompletion();
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * false means this object is still running; true means it is finished
     */
    @Override
    public boolean update(int steps) {
        if (isAlive()) {
            if (b != null) {
                p.setTranslate(b.getPosition().x * Tweaks.PPM, b.getPosition().y * Tweaks.PPM);
            }
            p.update(steps);

            if (p.isComplete()) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        b = null;
        stopped = false;
    }

    @Override
    public void init(float x, float y, RenderItem parent) {
        // Delegates with no body, so the effect stays where it was placed.
        init(x, y, parent, null);
    }

    public void init(float x, float y, RenderItem parent, Body b) {
        super.init(x, y, parent);

        // The sprite is reset before it is placed so state from its previous use is cleared.
        p.reset();
        p.setTranslate(x, y);

        RenderItemHelper.attach(p, parent);

        this.b = b;
    }

    @Override
    public void dispose() {
        // The sprite is released and nulled, so this object cannot be initialised or updated
        // again.
        p.dispose();
        p = null;
    }
}
