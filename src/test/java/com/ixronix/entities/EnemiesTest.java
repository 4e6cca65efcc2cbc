package com.ixronix.entities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixronix.playtime.GameDriver;

import org.junit.Test;

/**
 * Enemies' triggers and their reset through the real Game (Xvfb). In this package so the tests
 * can read the triggers. Positions are map cells: column, and row counted from the ground's top
 * row.
 */
public class EnemiesTest {

    private static boolean onASensor(Enemy e) {
        for (Enemy.TriggerStateAiSensor t : e.triggers.onSensor)
            if (e.isSensorContacted(t.aiSensor)) return true;
        return false;
    }

    @Test
    public void triggersTellAFarPlayerAndAStillOne() throws Throwable {
        GameDriver.play(3, 4, false, r -> { // zombies_2: zombie2 in the pen at 9-11, zombie5 in the pen at 48-50
            EnemyZombie2 zombie2 = r.nearest(EnemyZombie2.class, 10);
            r.until("far to the left", 30, () -> zombie2.triggers.playerFar.state);
            EnemyZombie5 zombie5 = r.nearest(EnemyZombie5.class, 49);
            r.teleport(46, r.ground()); // the camera follows at 15 px a frame: about 60 frames
            r.until("zombie5 in sight", 120, () -> zombie5.processWhenOutsideViewport == Enemy.ProcessWhenOutsideViewport.always);
            r.wait(2); // zombie5 stands still for its first 30 frames
            assertFalse("still on the left taken for moving away", zombie5.triggers.playerMovingAway.state);
            r.teleport(52, r.ground());
            r.wait(2);
            assertFalse("still on the right taken for moving towards", zombie5.triggers.playerMovingTowards.state);
        });
    }

    @Test
    public void resetOnASensorWhileWalkingRightFacesLeftAndLeavesNoSensorOn() throws Throwable {
        GameDriver.play(3, 4, false, r -> { // zombies_2: zombie2 turns at the sensors at 9 and 11
            EnemyZombie2 zombie2 = r.nearest(EnemyZombie2.class, 10);
            r.until("walking right on a sensor", 600, () -> zombie2.getBody().getLinearVelocity().x > 0.5f && onASensor(zombie2));
            zombie2.resetIfAlive(); // as a respawn on a zombies level does
            assertFalse("facing right", zombie2.getSprite().getVars().isFlippedX);
            for (int i = 0; i < 20; i++, r.frame())
                for (Enemy.TriggerStateAiSensor t : zombie2.triggers.onSensor)
                    assertTrue("on a sensor it has left", !t.state || zombie2.isSensorContacted(t.aiSensor));
        });
    }
}
