/*
 * An explosion whose particles collide and carry a light, short-stun attack, followed by a stream
 * of smoke puffs. init spawns one puff at the effect's position, shakes the camera and plays the
 * bomb sound. update then spawns further puffs at random and reports the explosion finished only
 * once the particles are complete and enough steps have passed.
 */
package com.ixronix.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.physics.box2d.Body;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.CameraController;
import com.ixronix.render.RenderItem;

public class MomentaryExplosion extends MomentaryParticleEffect {
    private static final float SMOKE_PUFFS_PER_SECOND = 5f;
    private static final float SMOKE_TIME = 5f; //seconds for rapid-fire smoke puff
    /**
     * Steps run since init, used to end the smoke stream; cleared in reset.
     */
    private int stepCounter = 0;

    public MomentaryExplosion(AllMomentary allMomentary) {
        // Two emitters: the first ends with destroy, the second with none; particles linger 1000 ms.
        super(allMomentary,
                (short)384, (short)7696,
                1000, null,
                new ParticleEmitterWithEndDetect.EndType[]{ParticleEmitterWithEndDetect.EndType.destroy, ParticleEmitterWithEndDetect.EndType.none},
                new ParticleEmitterWithEndDetect.AttackInfo(1f, Fighter.DAMAGE_LIGHT, Fighter.STUN_SHORT),
                Game.ass.get(Tweaks.Assets + "particle/explosion.p", ParticleEffect.class));
    }

    @Override
    public void init(float x, float y, RenderItem parent, Body body) {
        super.init(x, y, parent, body);
        MomentarySmoke smoke = (MomentarySmoke) allMomentary.obtain(MomentarySmoke.class);
        smoke.init(p.getVars().translateX, p.getVars().translateY, p.getVars().parent);

        allMomentary.cameraController.shake(2, 2*12, CameraController.NO_FORCE, 15, 15, .1f, true);

        if (Game.soundsOn) {
            Game.ass.get(Tweaks.Assets + "sound/impact_bomb.ogg", Sound.class).play(Tweaks.sfxVolume * .5f);
        }
    }

    @Override
    public boolean update(int steps) {
        // The chance per call is steps*5/60, about 0.083 for one step, which averages five puffs
        // per second at 60 steps per second.
        if (Math.random() < steps*SMOKE_PUFFS_PER_SECOND/60f) {
            MomentarySmoke smoke = (MomentarySmoke) allMomentary.obtain(MomentarySmoke.class);
            smoke.init(p.getVars().translateX, p.getVars().translateY, p.getVars().parent);
        }
        stepCounter += steps;
        // super.update is evaluated first, so the particles keep stepping; integer division makes
        // stepCounter/60 whole seconds, so it exceeds 5 only from 360 steps onward.
        return super.update(steps) && stepCounter/60 > SMOKE_TIME;
    }

    @Override
    public void reset() {
        super.reset();
        stepCounter = 0;
    }
}
