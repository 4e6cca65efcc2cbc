/*
 * Each test starts one level of path 0 through GameDriver.play, which runs its script in lockstep
 * with the game's rendered frames. The scripts teleport the player, hold or tap keys, and wait
 * with until, which fails once its frame budget runs out, or with wait, which does not fail. They
 * then assert on the player's control mode, shield or weapon, on an enemy or block's state, or on
 * a particle effect's position, read from the live game objects.
 */
package com.ixronix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.ixronix.entities.Block;
import com.ixronix.entities.Enemy;
import com.ixronix.entities.WeaponAxe;
import com.ixronix.entities.WeaponSword;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.GameDriver;
import com.ixronix.render.ParticleSprite;
import com.ixronix.render.RenderItem;

import org.junit.Test;

/**
 * Hurt, death, shields, weapons and the storm through the real Game (Xvfb). Positions are map
 * cells: column, and row counted from the ground's top row.
 */
public class HazardsTest {

    @Test
    public void deathRespawnsAtTheLastCheckpoint() throws Throwable {
        GameDriver.play(0, 4, false, r -> { // suburbs_5: checkpoint 1 at 14, pit at 18-19
            r.teleport(15, r.ground());
            // Teleporting to column 15, just past the checkpoint at 14, is enough to set
            // waypointPassed to 1.
            r.until("checkpoint 1", 30, () -> Game.waypointPassed == 1);
            r.wait(10);
            // Drops the player into the middle of the pit, three rows below the ground's top row,
            // so that it dies.
            r.teleport(18.5f, r.ground() - 3);
            // The y test requires the player to stand on the ground row, not merely to pass column
            // 14 while falling.
            r.until("respawn at checkpoint 1", 300, () -> Math.abs(r.x() - 14) < 0.1f && r.y() > r.ground() - 0.5f);
        });
    }

    @Test
    public void shieldTakesTheSpikesHitInsteadOfTheLife() throws Throwable {
        GameDriver.play(0, 4, false, r -> { // suburbs_5: small shield at 6, spikes at 9-10
            r.wait(20);
            r.press(Keys.RIGHT);
            r.until("shield picked up", 120, () -> r.player().getShield() == Player.Shield.small);
            // The shield is picked up first, at column 6, and then the run goes on into the spikes
            // at 9-10.
            r.until("hit", 120, () -> r.player().getRunningControlMode() instanceof ControlHurt);
            r.release(Keys.RIGHT);
            r.wait(150);
            assertEquals(Player.Shield.none, r.player().getShield());
            // A life lost would respawn the player at the spawn, left of column 5.
            assertTrue("not sent back to the spawn: " + r.x(), r.x() > 5);
        });
    }

    @Test
    public void lavaSplashesWhereThePlayerFalls() throws Throwable {
        GameDriver.play(0, 4, false, r -> { // suburbs_5: lava pool at 29-31
            r.teleport(30, r.ground() + 1);
            r.until("burnt", 60, () -> r.player().getRunningControlMode() instanceof ControlHurt);
            float splashX = -1;
            // The lava splash is looked for among the children of the previous sibling of the
            // player sprite's parent; if several emitters are named "lava", the last one found
            // counts.
            for (RenderItem i = r.player().getSprite().getParent().getPreviousSibling().getFirstChild(); i != null; i = i.getNextSibling())
                if (i instanceof ParticleSprite)
                    for (ParticleEmitter e : ((ParticleSprite) i).getEmitters())
                        if (e.getName().equals("lava")) splashX = i.getVars().translateX;
            // The splash's translateX is expected within 30 of the body's x times 10.
            assertEquals(r.player().getBody().getPosition().x * 10, splashX, 30);
        });
    }

    @Test
    public void thrownAxeKillsAWalker() throws Throwable {
        GameDriver.play(0, 5, false, r -> { // suburbs_6: axe at 17, walker in the pen at 19-21, 3 rows deep
            r.teleport(15, r.ground());
            r.wait(10);
            r.press(Keys.RIGHT);
            r.until("axe", 120, () -> r.player().getWeapon() instanceof WeaponAxe);
            r.release(Keys.RIGHT);
            Enemy walker = r.nearest(Enemy.class, 20);
            // The walker's column is compared with 20, the middle of the pen at 19-21.
            boolean walkerLeft = walker.getBody().getPosition().x / 2.4f - 0.5f < 20;
            // The player is put on the walker's far side, 21.2 if it is left and 18.8 if not, then
            // turned to face it before throwing.
            r.teleport(walkerLeft ? 21.2f : 18.8f, r.ground() - 3);
            r.tap(walkerLeft ? Keys.LEFT : Keys.RIGHT);
            // Throws the axe up to four times, five frames apart, stopping as soon as the walker
            // is dying.
            for (int i = 0; i < 4 && !walker.isDying(); i++) {
                r.tap(Keys.ENTER);
                r.wait(5);
            }
            assertTrue(walker.isDying());
            assertFalse(r.player().getRunningControlMode() instanceof ControlHurt);
        });
    }

    @Test
    public void swordTappedForASingleFrameStillHits() throws Throwable {
        GameDriver.play(0, 16, false, r -> { // winter_5: sword at 6, destroyable block (4 hits) at 9
            Block block = r.nearest(Block.class, 9);
            r.press(Keys.RIGHT);
            r.until("sword", 120, () -> r.player().getWeapon() instanceof WeaponSword);
            r.until("at the block", 120, () -> r.x() > 7.5f);
            r.wait(10);
            r.release(Keys.RIGHT);
            for (int i = 0; i < 8 && block.isAlive(); i++) {
                r.press(Keys.ENTER);
                int pressed = Game.currFrame;
                // Holds ENTER until the game frame counter has moved past the frame it was pressed
                // on, so each swing lasts about one game frame.
                r.until("swing", 10, () -> Game.currFrame > pressed);
                r.release(Keys.ENTER);
                r.wait(20);
            }
            assertFalse("standing after single-frame swings", block.isAlive());
        });
    }

    @Test
    public void stormMakesInvincibleAndBeatsTheEnemyItTouches() throws Throwable {
        GameDriver.play(0, 13, false, r -> { // food_1: storm at 28, walker in the pen at 31-33
            r.teleport(26, r.ground());
            r.wait(10);
            Enemy walker = r.nearest(Enemy.class, 32);
            r.press(Keys.RIGHT);
            r.until("storm", 60, () -> r.player().getSubControlMode(SubControlStorm.class).isStarted());
            assertTrue(r.player().isInvincible());
            r.until("in the pen", 120, () -> r.y() < r.ground() - 2.5f);
            // Even passes turn left and odd passes turn right, each for 40 frames; this sends the
            // stormed player back and forth through the walker, which has two lives.
            for (int i = 0; i < 6 && !walker.isDying(); i++) { // through the walker (2 lives) and back
                r.release(i % 2 == 0 ? Keys.RIGHT : Keys.LEFT);
                r.press(i % 2 == 0 ? Keys.LEFT : Keys.RIGHT);
                r.wait(40);
            }
            assertTrue(walker.isDying());
            assertFalse(r.player().getRunningControlMode() instanceof ControlHurt);
        });
    }
}
