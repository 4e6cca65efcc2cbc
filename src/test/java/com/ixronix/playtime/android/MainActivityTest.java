/*
 * Checks the main screen built from saved alarm and game settings: the alarm rows, the next-alarm
 * text, the path progress labels, the ad banner and the consent and permission dialogs. Each test
 * fills in alarm slots through aMapS and alarmS, starts or resumes MainActivity, and then reads
 * views, drawable resource ids or the system AlarmManager. The adapter always holds one row more
 * than the number of alarms, and that extra last row carries the add button. The helpers idle the
 * main looper around each start so that posted work has finished before assertions run.
 */
package com.ixronix.playtime.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixronix.playtime.alarmclocklib.ActivityPickerTimeCircle;
import com.ixronix.playtime.alarmclocklib.Settings;
import com.ixronix.playtime.alarmclocklib.X;
import com.ixronix.states.LoadPlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Locale;

import standin.billing.BillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // Reset before each test so a value left from an earlier test cannot carry over.
        X.lastActivityShown = null;
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // Clears the purchase marks so an earlier test's bought items cannot hide the ad banner in
        // later tests.
        BillingStandIn.clearForTest();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity start() {
        idle();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * populateItems makes the list create its child views, which getChildAt needs; the position
     * counts from the first visible child.
     */
    private static View row(MainActivity a, int position) {
        ListView list = a.findViewById(R.id.main_alarms);
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /**
     * Returns the resource id the digit or day image was created from, which is how the shown
     * digit is identified.
     */
    private static int res(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the alarm's slot number `n`, which is the index into alarmS and not its position in
     * the list.
     */
    private static int alarm(int hour, boolean on) {
        int n = X.s.aMapS.getPairValueInt(X.newAlarm() + 1);
        X.s.alarmS[n].setPair(Settings.AlarmT.hour.ordinal(), String.valueOf(hour));
        X.s.alarmS[n].setPair(Settings.AlarmT.onOff.ordinal(), (on ? Settings.OnOffT.on : Settings.OnOffT.off).ordinal());
        return n;
    }

    /**
     * Returns null when nothing is scheduled, which the slider test relies on.
     */
    private static AlarmManager.AlarmClockInfo scheduled() {
        return ((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock();
    }

    @Test
    public void showsRowsNextAlarmProgressAndBanner() {
        MainActivity a = start();
        assertEquals("NO ALARMS SET", text(a, R.id.main_next_alarm));
        // With no alarms, only the add row is present.
        assertEquals(1, ((ListView) a.findViewById(R.id.main_alarms)).getAdapter().getCount());
        assertTrue(((LinearLayout) a.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);

        alarm(9, true);
        X.s.genS.setPair(Settings.GenT.challengeDiff.ordinal(), Settings.ChallengeDiffT.hard.ordinal());
        X.s.genS.setPair(Settings.GenT.coinsHard.ordinal(), "12");
        X.s.genS.setPair(Settings.GenT.levelHard.ordinal(), "2");
        X.s.genS.setPair(Settings.GenT.unlockedLevelHard.ordinal(), "3");
        BillingStandIn.markBoughtForTest("rainbow");
        // The progress, alarm and purchase values set above are only picked up by the new start
        // after this call.
        RuntimeEnvironment.getApplication().onCreate(); // the next start reads what was saved
        a = start();
        assertTrue(text(a, R.id.main_next_alarm).startsWith("NEXT: 9:00AM"));
        // Shows the current coins over the coins-to-beat of LEVELS_HARD[2], for the saved hard
        // level "2".
        assertEquals("12/" + LoadPlay.LEVELS_HARD[2].getCoinsToBeat(), text(a, R.id.main_coins));
        assertEquals("HARD\nLEVELS", text(a, R.id.main_levels));
        assertEquals("PRACTICE\nLEVEL 2", text(a, R.id.main_practice));
        assertEquals(X.CLOCK_FONT[9], res(row(a, 0), R.id.time_hr1));
        // A purchase (here rainbow) hides the ad frame and leaves ad_layout empty.
        assertEquals(View.GONE, a.findViewById(R.id.ad_frame).getVisibility());
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.ad_layout)).getChildCount());
    }

    @Test
    public void consentFormOnlyWhileUnknown() {
        // A German locale leaves consent unknown, so the ADS dialog opens; its negative button
        // stores nonPersonalized.
        Locale.setDefault(Locale.GERMANY);
        start();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ADS", shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Settings.GdprConsentT.nonPersonalized.ordinal(), X.s.genS.getPairValIndex(Settings.GenT.gdprConsentBackup.ordinal()));

        Locale.setDefault(Locale.US);
        // With a US locale, the new start stores notEurope without asking, and the latest dialog
        // is then the permissions message instead of ADS.
        RuntimeEnvironment.getApplication().onCreate();
        start();
        assertEquals(Settings.GdprConsentT.notEurope.ordinal(), X.s.genS.getPairValIndex(Settings.GenT.gdprConsentBackup.ordinal()));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("PlayTime requires permissions"));
    }

    @Test
    public void rowAndNextTextFollowClockAndWeekSettings() {
        int n = alarm(7, true);
        X.s.alarmS[n].setPair(Settings.AlarmT.amPm.ordinal(), Settings.AmPmT.pm.ordinal());
        android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.TIME_12_24, "24");
        Locale.setDefault(Locale.FRANCE);
        idle();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // For each time24Hour value (also written to startWeekOnSunday), 7 PM shows as "19:00"
        // with a tens digit when in 24-hour mode, or as "7:00PM" with an AM/PM marker when off.
        for (Settings.OnOffSystemT t : Settings.OnOffSystemT.values()) {
            X.s.genS.setPair(Settings.GenT.time24Hour.ordinal(), t.ordinal());
            X.s.genS.setPair(Settings.GenT.startWeekOnSunday.ordinal(), t.ordinal());
            // A pause and resume re-reads the settings just written.
            c.pause().resume();
            ListView list = c.get().findViewById(R.id.main_alarms);
            View r = list.getAdapter().getView(0, null, list);
            boolean h24 = t != Settings.OnOffSystemT.off;
            assertEquals(t.name(), h24 ? View.VISIBLE : View.GONE, r.findViewById(R.id.time_hr10).getVisibility());
            assertEquals(t.name(), X.CLOCK_FONT[h24 ? 9 : 7], res(r, R.id.time_hr1));
            assertEquals(t.name(), h24 ? View.GONE : View.VISIBLE, r.findViewById(R.id.am_pm).getVisibility());
            assertTrue(t.name(), text(c.get(), R.id.main_next_alarm).startsWith(h24 ? "NEXT: 19:00" : "NEXT: 7:00PM"));
            // Sunday (off in .XXXXX.) first when on; Monday first when off, or system in France
            assertEquals(t.name(), t == Settings.OnOffSystemT.on ? X.daysOff[0] : X.daysOn[1], res(r, R.id.days_1));
        }
        Locale.setDefault(Locale.US);
        // After the loop, both settings keep the last enum value, and under a US locale the first
        // day cell shows Sunday as off again.
        c.pause().resume();
        assertEquals(X.daysOff[0], res(row(c.get(), 0), R.id.days_1));
    }

    @Test
    public void addAlarmOpensPickerUntilFortyAlarms() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        idle();
        MainActivity a = c.setup().get();
        // With no alarms, row 0 is the add row; its click starts the time picker with the new slot
        // number in ALARM_NUM.
        row(a, 0).findViewById(R.id.add).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityPickerTimeCircle.class.getName(), i.getComponent().getClassName());
        int n = i.getIntExtra(ActivityPickerTimeCircle.ALARM_NUM, -1);
        // MAP_SIZE holds the alarm count and key 1 holds the first listed slot, so the new slot is
        // stored there.
        assertEquals(1, X.s.aMapS.getPairValueInt(Settings.MAP_SIZE));
        assertEquals(n, X.s.aMapS.getPairValueInt(1));
        c.pause().resume();
        assertEquals(2, ((ListView) a.findViewById(R.id.main_alarms)).getAdapter().getCount());
        // The new alarm defaults to 7:00 AM and is scheduled with the system at once.
        assertTrue(text(a, R.id.main_next_alarm).startsWith("NEXT: 7:00AM"));
        assertNotNull(scheduled());

        while (X.s.aMapS.getPairValueInt(Settings.MAP_SIZE) < 40) X.newAlarm();
        c.pause().resume();
        ListView list = a.findViewById(R.id.main_alarms);
        list.getAdapter().getView(40, null, list).findViewById(R.id.add).performClick();
        // At 40 alarms, add starts no picker, leaves the count at 40 and shows a dialog naming the
        // limit.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(40, X.s.aMapS.getPairValueInt(Settings.MAP_SIZE));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("40"));
    }

    @Test
    public void sliderSwitchesAlarmOffAndOn() {
        alarm(7, true);
        MainActivity a = start();
        // Switching off clears the system alarm and the next-alarm text at once, while the remove
        // button only shows after a 1 s delay.
        row(a, 0).findViewById(R.id.slider_layout).performClick();
        int n = X.s.aMapS.getPairValueInt(1);
        assertEquals(Settings.OnOffT.off.ordinal(), X.s.alarmS[n].getPairValIndex(Settings.AlarmT.onOff.ordinal()));
        assertNull(scheduled());
        assertEquals("NO ALARMS SET", text(a, R.id.main_next_alarm));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.remove).getVisibility());

        row(a, 0).findViewById(R.id.slider_layout).performClick();
        assertEquals(Settings.OnOffT.on.ordinal(), X.s.alarmS[n].getPairValIndex(Settings.AlarmT.onOff.ordinal()));
        // Switching back on schedules the system alarm clock at one millisecond after the next
        // non-ringing alarm time.
        assertEquals(X.alarmMaster.getNextNonRingingAlarmTime() + 1, scheduled().getTriggerTime());
        assertTrue(text(a, R.id.main_next_alarm).startsWith("NEXT: 7:00AM"));
    }

    @Test
    public void deleteMiddleRowThenAddReusesItsNumber() {
        alarm(7, true);
        int gone = alarm(8, false);
        int last = alarm(9, true);
        MainActivity a = start();
        // Removes the 8 AM alarm in list position 1; the removal is only complete after the 1 s
        // idle.
        row(a, 1).findViewById(R.id.remove).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, X.s.aMapS.getPairValueInt(Settings.MAP_SIZE));
        // Later entries move down: the 9 AM slot goes from key 3 to key 2, and the list keeps 2
        // alarm rows plus the add row.
        assertEquals(last, X.s.aMapS.getPairValueInt(2));
        ListView list = a.findViewById(R.id.main_alarms);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(X.CLOCK_FONT[9], res(row(a, 1), R.id.time_hr1));
        // A height above zero shows that the moved row was laid out normally after the removal.
        assertTrue(row(a, 1).getHeight() > 0);

        row(a, 2).findViewById(R.id.add).performClick();
        // The freed slot is used again, and it gets the defaults of 7:00 and on rather than its
        // old 8:00 and off.
        assertEquals(gone, shadowOf(a).getNextStartedActivity().getIntExtra(ActivityPickerTimeCircle.ALARM_NUM, -1));
        assertEquals(gone, X.s.aMapS.getPairValueInt(3));
        assertEquals(7, X.s.alarmS[gone].getPairValueInt(Settings.AlarmT.hour.ordinal()));
        assertEquals(Settings.OnOffT.on.ordinal(), X.s.alarmS[gone].getPairValIndex(Settings.AlarmT.onOff.ordinal()));
    }
}
