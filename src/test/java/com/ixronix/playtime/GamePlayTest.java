/*
 * Plays real levels through GameDriver.play and checks what the game and its host report once play
 * returns. Each test hands the driver a script that steps frames and presses or releases keys. It
 * reads static Game state while it runs and then checks the driver's coins, remaining time and
 * recorded host calls. The script runs first, and the checks after play returns depend on what it
 * did.
 */
package com.ixronix.playtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.ixronix.entities.Enemy;
import com.ixronix.entities.Waypoint;
import com.ixronix.player.ControlBasic;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Levels played through the real Game under a display (Xvfb): the way to the exit, and the
 * level-flow keys.
 */
public class GamePlayTest {

    @Test
    public void holdingRightPlaysToTheExitAndReportsTheCoinsOnTheWay() throws Throwable {
        final int[] collected = new int[1];
        GameDriver d = GameDriver.play(0, 1, false, r -> {
            Array<Body> bodies = new Array<>();
            r.world().getBodies(bodies);
            Map<Body, Integer> coins = new HashMap<>();
            for (Body b : bodies) {
                // A body's type is the user data of its first fixture; a body with no fixtures
                // gets null and is never taken for a coin.
                Object type = b.getFixtureList().size > 0 ? b.getFixtureList().get(0).getUserData() : null;
                // Only coins still active at the spawn are counted: a small coin is worth 1 and a
                // large one 5.
                if (b.isActive() && ("coin_small".equals(type) || "coin_large".equals(type)))
                    coins.put(b, "coin_small".equals(type) ? 1 : 5);
            }
            r.wait(30);
            // A delta of 0 demands exactly 0; at the exit it must be exactly 1.
            assertEquals("night at the spawn", 0, Game.dayFrac, 0);
            r.press(Keys.RIGHT);
            int[] jumps = {20, 30}; // suburbs_4: spikes at 21, pit at 31-32
            int next = 0, end = Game.currFrame + 1500;
            // r.coins stays negative until the level ends, so the loop runs frame by frame until
            // the exit, with the frame limit checked on each pass.
            while (r.coins < 0) {
                assertTrue("exit reached within 1500 frames, at x " + r.x(), Game.currFrame < end);
                // next makes each jump fire once: UP is held for 15 frames when x first passes 20,
                // and again when it first passes 30.
                if (next < jumps.length && r.x() > jumps[next]) {
                    next++;
                    r.press(Keys.UP);
                    r.wait(15);
                    r.release(Keys.UP);
                }
                r.frame();
            }
            assertEquals("day at the exit", 1, Game.dayFrac, 0);
            // Coins that became inactive by the exit are the ones picked up; their worths are
            // summed, for example one large plus two small gives 7.
            for (Map.Entry<Body, Integer> c : coins.entrySet()) if (!c.getKey().isActive()) collected[0] += c.getValue();
        });
        assertTrue("coins " + collected[0], collected[0] >= 5);
        // The driver's reported coin total must equal the worth of the coin bodies that went
        // inactive.
        assertEquals(collected[0], d.coins);
        // The remaining time lies in (0, starting seconds]: some time was spent, and the clock
        // never ran out.
        assertTrue("time left " + d.timeRemaining, d.timeRemaining > 0 && d.timeRemaining <= Game.getLevelStartingSeconds());
        assertTrue(d.calls.contains("crumbs 1"));
    }

    @Test
    public void leavingALevelReleasesItsTexturesAndShaders() throws Throwable {
        GameDriver.play(0, 5, false, r -> { // suburbs_6: a walker at 19-21
            assertTrue(r.nearest(Enemy.class, 20) != null);
            r.wait(10);
        });
        // the loading image and batch, and the shape renderers of the player and the enemies
        assertEquals(Texture.getManagedStatus(), 0, Texture.getNumManagedTextures());
        // The managed counts are read after play returns, so every texture and shader built during
        // the level must already be disposed.
        assertEquals(ShaderProgram.getManagedStatus(), 0, ShaderProgram.getNumManagedShaderPrograms());
    }

    @Test
    public void practiceExitKeyEndsTheLevelAtOnce() throws Throwable {
        // With the third argument true, C ends the level instead of flying, and coins turns
        // non-negative within 30 frames.
        GameDriver d = GameDriver.play(0, 1, true, r -> {
            r.wait(30);
            r.press(Keys.C);
            r.until("completed", 30, () -> r.coins >= 0);
        });
        assertEquals(0, d.coins);
        // The exit came quickly, so at most one second of the level's time was used and no coins
        // were taken.
        assertTrue("time left " + d.timeRemaining, d.timeRemaining >= Game.getLevelStartingSeconds() - 1);
    }

    @Test
    public void cheatKeyFliesToTheNextCheckpoint() throws Throwable {
        GameDriver.play(0, 1, false, r -> {
            r.wait(30);
            r.tap(Keys.C);
            r.until("first checkpoint passed", 900, () -> Game.waypointPassed == 1);
            // Index 1 of Game.waypoints is the checkpoint counted by waypointPassed == 1; the
            // flight should land there.
            Waypoint w = Game.waypoints.get(1);
            r.until("landed at the checkpoint", 200, () -> r.player().getRunningControlMode() instanceof ControlBasic);
            // The player's x must be within 1 unit of the checkpoint's x once normal control is
            // back.
            assertEquals(w.x, r.player().getBody().getPosition().x, 1);
        });
    }

    @Test
    public void muteKeyTogglesSoundsAndTellsTheHost() throws Throwable {
        GameDriver d = GameDriver.play(0, 1, false, r -> {
            r.wait(10);
            r.tap(Keys.M);
            assertFalse(Game.soundsOn);
            r.tap(Keys.M);
            assertTrue(Game.soundsOn);
        });
        // The host sees exactly these calls in this order: one per mute tap, then the crumbs call.
        // Any extra or missing call fails the test.
        assertEquals(Arrays.asList("restarted true", "restarted false", "crumbs 1"), d.calls);
    }
}
