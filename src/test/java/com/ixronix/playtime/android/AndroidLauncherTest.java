/*
 * Drives the practice button on the main screen into the game launcher and checks the static Game
 * state it leaves behind. `practiceFromMainScreen` clicks practice and runs a callback that can
 * answer any dialog the click opens. It then checks that the launcher was the next activity
 * started and builds that launcher from the same intent. One test starts from the saved current
 * level and exits through `Game.exit`. The other sets an alarm that opens a level list and picks
 * an entry from it.
 */
package com.ixronix.playtime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.ixronix.playtime.Game;
import com.ixronix.playtime.alarmclocklib.Settings;
import com.ixronix.playtime.alarmclocklib.X;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    @Before
    public void setUp() {
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared before each test, so the assertNotNull below shows that this launch set the
        // callback.
        Game.challengeCallback = null;
    }

    /**
     * The `pick` callback runs after the click but before the started intent is read, so it can
     * choose from a dialog first.
     */
    AndroidLauncher practiceFromMainScreen(Runnable pick) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_practice).performClick();
        pick.run();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AndroidLauncher.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AndroidLauncher.class, started).setup().get();
    }

    @Test
    public void practisesTheCurrentLevelAndEndsThroughTheGamesExit() throws Exception {
        // Easy path unlocked to level 4 while the current level is 3, so practice must use 3, not
        // the highest unlocked level.
        X.s.genS.setPairInt(Settings.GenT.unlockedLevelEasy.ordinal(), 4);
        X.s.genS.setPairInt(Settings.GenT.levelEasy.ordinal(), 3);
        AndroidLauncher launcher = practiceFromMainScreen(() -> { });

        assertTrue(Game.isPractice);
        assertEquals(3, Game.level);
        assertNotNull(Game.challengeCallback);

        // Game.create never runs here, so the exit flag of an earlier game is still set.
        Field exiting = Game.class.getDeclaredField("isExiting");
        exiting.setAccessible(true);
        exiting.set(null, false);
        Game.exit();
        // Idling runs the work posted by exit, which is what finishes the launcher.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
    }

    // An alarm at 3:42 AM on the first three days of the week opens the level list.
    @Test
    public void theUnlockingAlarmOffersAnyLevel() {
        int n = X.s.aMapS.getPairValueInt(X.newAlarm() + 1);
        X.s.alarmS[n].setPair(Settings.AlarmT.hour.ordinal(), "3");
        X.s.alarmS[n].setPair(Settings.AlarmT.minute.ordinal(), "42");
        X.s.alarmS[n].setPair(Settings.AlarmT.days.ordinal(), "XXX....");

        practiceFromMainScreen(() -> {
            AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
            // The list is zero-based, so item 17 reads "LEVEL 18", and clicking item 4 below
            // selects level 5.
            assertEquals("LEVEL 18", list.getListView().getAdapter().getItem(17));
            shadowOf(list).clickOnItem(4);
        });

        assertTrue(Game.isPractice);
        assertEquals(5, Game.level);
    }
}
