/*
 * Sends system broadcasts to the app under Robolectric and checks that the alarm is set again for
 * the next 7:00 local time. It also checks that the right lines reach the persistent log. The
 * default zone is fixed in setUp so expected times can be worked out, and tearDown restores it.
 * Each broadcast is followed by a main-looper idle, so receivers finish before the test asserts.
 */
package com.ixronix.playtime.alarmclocklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
    Application app;
    ShadowAlarmManager am;
    TimeZone savedZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A zero-offset zone makes local time equal UTC unless a test changes it.
        TimeZone.setDefault(new SimpleTimeZone(0, "T7"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    // A new alarm at 7:00 AM every day, saved as the time picker saves it.
    static void newSevenAmAlarm() {
        int n = X.s.aMapS.getPairValueInt(X.newAlarm() + 1);
        X.s.alarmS[n].setPair(Settings.AlarmT.hour.ordinal(), "7");
        X.s.alarmS[n].setPair(Settings.AlarmT.minute.ordinal(), "0");
        X.s.alarmS[n].setPair(Settings.AlarmT.days.ordinal(), "XXXXXXX");
        X.alarmMaster.schedule(-1);
    }

    // The next 7:00 AM in the default zone, plus the broadcast's millisecond.
    static long nextSevenAm() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 7);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // If 7:00 has already passed today, the next one is tomorrow.
        if (c.getTimeInMillis() <= System.currentTimeMillis()) c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() + 1;
    }

    void send(Intent intent) {
        app.sendBroadcast(intent);
        // Manifest receivers run on the main looper, so idling delivers the broadcast before the
        // next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // AlarmManager forgets its alarms in a reboot; the app's start sets the alarm again.
    @Test
    public void appStartAfterBootSetsTheAlarmAgain() {
        newSevenAmAlarm();
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(AlarmMaster.amSender);
        assertNull(am.peekNextScheduledAlarm());

        ((X) app).onCreate();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(nextSevenAm(), am.peekNextScheduledAlarm().triggerAtTime);
        assertTrue(LogFile.getPersistentLog(false).contains("APP STARTED FROM SYSTEM REBOOT"));
    }

    @Test
    public void zoneAndLocaleChangesMoveTheAlarmToTheNewLocalTime() {
        newSevenAmAlarm();
        assertEquals(nextSevenAm(), am.peekNextScheduledAlarm().triggerAtTime);

        // In UTC+3, 7:00 local is 4:00 UTC, so after the broadcast the trigger must move to the
        // new zone's 7:00.
        TimeZone.setDefault(new SimpleTimeZone(3 * 3600 * 1000, "T7+3"));
        send(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertEquals(nextSevenAm(), am.peekNextScheduledAlarm().triggerAtTime);

        // A locale change also reschedules: in UTC−5 the alarm moves to 12:00 UTC.
        TimeZone.setDefault(new SimpleTimeZone(-5 * 3600 * 1000, "T7-5"));
        send(new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertEquals(nextSevenAm(), am.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void timeChangeIsLoggedOnceAndAnUpgradeOnlyLogged() {
        send(new Intent(Intent.ACTION_TIME_CHANGED));
        send(new Intent(Intent.ACTION_TIME_CHANGED));
        String log = LogFile.getPersistentLog(false);
        // First and last index are equal only when the line appears at most once; the next line
        // requires that it appears at all.
        assertEquals(log.indexOf(ReceiverOther.timeChangeStr), log.lastIndexOf(ReceiverOther.timeChangeStr));
        assertTrue(log.contains(ReceiverOther.timeChangeStr));

        // Robolectric registers manifest receivers by their actions alone, so a package: intent
        // reaches none; the manifest's filter is checked and the receiver is handed the intent.
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
        // The manifest's filter must resolve the package intent to ReceiverOnUpgrade as the first
        // match.
        assertEquals(ReceiverOnUpgrade.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(replaced, 0).get(0).activityInfo.name);
        new ReceiverOnUpgrade().onReceive(app, replaced);
        assertTrue(LogFile.getPersistentLog(false).contains("APP RESTARTED FROM PACKAGE INSTALL"));
    }
}
