package com.ixronix.player;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.ixronix.entities.Block;
import com.ixronix.entities.PlatformOnPath;
import com.ixronix.playtime.GameDriver;

import org.junit.Test;

/**
 * Blocks, cannons and platforms through the real Game (Xvfb). Positions are map cells (column,
 * and row counted from the ground's top row.
 */
public class BlocksTest {

    @Test
    public void switchOpensTheGateAhead() throws Throwable {
        GameDriver.play(0, 16, false, r -> { // winter_5: switch at 17 opens the gate at 21
            r.teleport(15, r.ground());
            r.wait(10);
            r.press(Keys.RIGHT);
            r.until("through the gate", 200, () -> r.x() > 22);
        });
    }

    @Test
    public void springThrowsThePlayerOverTheWall() throws Throwable {
        GameDriver.play(0, 18, false, r -> { // suburbs_1: spring at 29, five rows high wall at 32
            r.teleport(27, r.ground());
            r.wait(10);
            r.press(Keys.RIGHT);
            r.until("over the wall", 200, () -> r.x() > 33);
        });
    }

    @Test
    public void attackWithoutWeaponPullsTheTouchedBlock() throws Throwable {
        GameDriver.play(0, 3, false, r -> { // winter_3: box at 8 and roller at 10 in a trench one row deep
            r.wait(10);
            r.teleport(9.5f, r.ground() - 1);
            r.until("block in reach", 10, () -> r.player().getBlocksContacted().size() == 1);
            Block block = r.player().getBlocksContacted().get(0);
            float blockX = block.getBody().getPosition().x, side = Math.signum(r.player().getBody().getPosition().x - blockX);
            r.press(Keys.ENTER);
            r.until("pulling", 10, () -> r.player().getRunningControlMode() instanceof ControlPulling);
            r.wait(20);
            float pulled = (block.getBody().getPosition().x - blockX) * side;
            assertTrue("pulled " + pulled, pulled > 1);
        });
    }

    @Test
    public void cannonShootsThePlayerUpRight() throws Throwable {
        GameDriver.play(0, 8, false, r -> { // winter_6: cannon pointing up-right at 3
            r.wait(10);
            r.press(Keys.RIGHT);
            r.until("in the cannon", 60, () -> r.player().getRunningControlMode() instanceof ControlCannon);
            r.release(Keys.RIGHT);
            r.until("shot up-right", 120, () -> r.y() > r.ground() + 4 && r.x() > 6);
        });
    }

    @Test
    public void platformCarriesThePlayerUp() throws Throwable {
        GameDriver.play(0, 9, false, r -> { // winter_2: platform rising from 1 to 6 rows above the ground at 8
            PlatformOnPath lift = r.nearest(PlatformOnPath.class, 8);
            r.until("platform low", 400, () -> lift.getBody().getPosition().y / 2.4f - 0.5f < r.ground() + 1.5f);
            r.teleport(lift.getBody().getPosition().x / 2.4f - 0.5f, lift.getBody().getPosition().y / 2.4f + 0.5f);
            r.until("carried up", 200, () -> r.y() > r.ground() + 5);
        });
    }
}
