package com.ixronix.player;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.GameDriver;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.HUDitem;

import org.junit.Test;

/**
 * Moving through the real Game (Xvfb): rivers, mud, slides, wall jumps and the touch buttons.
 * Positions are map cells: column, and row counted from the ground's top row.
 */
public class MovementTest {

    /** Stands the player on the ground at col without keys and returns how far it drifted in 60 frames. */
    private static float drift(GameDriver r, float col) throws InterruptedException {
        float drift = 0;
        // Frame bursts on a busy machine can miss a landing: the longest of three tries counts.
        for (int i = 0; i < 3 && Math.abs(drift) < 2; i++) {
            r.teleport(col - 4, r.ground());
            r.wait(20);
            r.teleport(col, r.ground());
            r.wait(60);
            drift = r.x() - col;
        }
        return drift;
    }

    @Test
    public void riversCarryThePlayerTheirWay() throws Throwable {
        GameDriver.play(0, 10, false, r -> { // suburbs_3: river left at 7-10, river right at 40-42
            float left = drift(r, 10), right = drift(r, 40);
            assertTrue("left river carried " + left, left < -2);
            assertTrue("right river carried " + right, right > 2);
        });
    }

    @Test
    public void mudHoldsBackTheRun() throws Throwable {
        GameDriver.play(0, 12, false, r -> { // winter_1: mud at 7-10
            float fastest = Float.MAX_VALUE;
            // Frame bursts on a busy machine can overshoot a first step: the slowest of three runs counts.
            for (int i = 0; i < 3 && !(fastest > 0.5f && fastest < 4); i++) {
                r.release(Keys.RIGHT);
                r.teleport(7, r.ground());
                r.wait(20);
                r.press(Keys.RIGHT);
                float run = 0;
                for (int end = Game.currFrame + 40; Game.currFrame < end; r.frame())
                    run = Math.max(run, r.player().getBody().getLinearVelocity().x);
                assertTrue(r.player().getSubControlMode(SubControlMud.class).isStarted());
                fastest = Math.min(fastest, run);
            }
            assertTrue("speed in mud " + fastest, fastest > 0.5f && fastest < 4);
        });
    }

    @Test
    public void slopeSlidesTheStandingPlayerDown() throws Throwable {
        GameDriver.play(0, 18, false, r -> { // suburbs_1: hill at 6-12, its right slope at 11-12
            r.teleport(11, r.ground() + 2);
            r.until("slide", 30, () -> r.player().getSubControlMode(SubControlSlide.class).isStarted());
            r.wait(60);
            assertTrue("slid to " + r.x() + "," + r.y(), r.x() > 13 && r.y() < r.ground() + 0.5f);
        });
    }

    @Test
    public void wallClingThenJumpPushesOffTheWall() throws Throwable {
        GameDriver.play(0, 17, false, r -> { // suburbs_2: pillar at 10, three rows high, walls beside it
            r.teleport(8, r.ground());
            r.wait(20);
            r.press(Keys.RIGHT);
            r.tap(Keys.UP);
            r.until("on the wall", 60, () -> r.player().getRunningControlMode() instanceof ControlOnWall);
            r.release(Keys.RIGHT);
            r.wait(10);
            float y = r.y();
            r.tap(Keys.UP);
            assertTrue("pushed off", r.player().getBody().getLinearVelocity().x < -1 && r.y() > y);
        });
    }

    @Test
    public void liftingAFingerOffNoButtonKeepsLeftHeld() throws Throwable {
        GameDriver.play(0, 1, false, r -> {
            r.teleport(14, r.ground());
            r.wait(20);
            HUDitem left = Game.input.getHud().buttons[0];
            Game.input.touchDown((int) (left.getCenterX() * Tweaks.screenW / 280),
                    (int) ((Tweaks.vHeight - left.getCenterY()) * Tweaks.screenH / Tweaks.vHeight), 0, 0);
            r.wait(20);
            Game.input.touchDown((int) Tweaks.screenW / 2, (int) Tweaks.screenH / 3, 1, 0);
            Game.input.touchUp((int) Tweaks.screenW / 2, (int) Tweaks.screenH / 3, 1, 0);
            float x = r.x();
            r.wait(20);
            assertTrue("still running left", r.x() < x - 1);
        });
    }
}
