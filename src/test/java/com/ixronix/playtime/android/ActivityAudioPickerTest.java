/*
 * Checks that a tone chosen in the audio picker is previewed, saved, shown on the settings screen
 * and used when an alarm rings. The settings screen opens the picker, and a row click starts a
 * preview player. Pausing the picker ends that player, and resuming settings refreshes the tone
 * label. The test then moves the default time zone so the current local time is just before 7:00
 * AM, sets up a daily 7:00 alarm, waits for its trigger time, fires it and checks the newest media
 * player. Every media player is recorded in `players` as it is created, so the newest one is
 * always last.
 */
package com.ixronix.playtime.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronix.playtime.alarmclocklib.Settings;
import com.ixronix.playtime.alarmclocklib.X;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ActivityAudioPickerTest {
    static final long DAY = 24 * 3600 * 1000L;
    Application app;
    final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Captured when each test instance is built and restored in tearDown, because the test
     * replaces the JVM-wide default zone.
     */
    TimeZone savedZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        // A raw resource is known by its place in the resource file.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        // Every source reports a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Builds the same "raw@offset" key for a resource id, so `assertEquals` can compare it against
     * a player's data source.
     */
    DataSource raw(int res) {
        return DataSource.toDataSource("raw@" + app.getResources().openRawResourceFd(res).getStartOffset());
    }

    /**
     * Throws IndexOutOfBoundsException if no player has been created yet.
     */
    ShadowMediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    @Test
    public void pickedToneIsSavedShownAndRings() throws Exception {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.tone).performClick();
        Intent started = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(ActivityAudioPicker.class.getName(), started.getComponent().getClassName());
        ActivityController<ActivityAudioPicker> picker = Robolectric.buildActivity(ActivityAudioPicker.class, started).setup();

        ListView list = picker.get().findViewById(R.id.audio_picker_list);
        ListAdapter rows = list.getAdapter();
        // Checks every row except the last and clicks the parent of the row whose text matches.
        for (int i = 0; i < rows.getCount() - 1; i++) {
            TextView row = rows.getView(i, null, list).findViewById(R.id.audio_picker_playable_text);
            if (row.getText().toString().equals("TRICKS CHIPTUNE")) ((android.view.View) row.getParent()).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer preview = lastPlayer();
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());
        assertEquals(raw(R.raw.m09_tricks), preview.getDataSource());

        // Pausing the picker must move the preview player to END.
        picker.pause();
        assertEquals(ShadowMediaPlayer.State.END, preview.getState());
        // The pause and resume cycle is what makes the settings screen read the saved tone again.
        settings.pause().resume();
        assertEquals("TRICKS CHIPTUNE", ((Button) settings.get().findViewById(R.id.tone)).getText().toString());

        // The alarm: 7:00 AM, with the local time half a second before it.
        long offset = Math.floorMod(7 * 3600 * 1000L - 500 - System.currentTimeMillis(), DAY);
        // The raw offset is kept within half a day either way. For example, at 10:00 UTC the
        // floorMod gives 21 h minus 0.5 s, which is more than 12 h, so the offset becomes -3 h
        // minus 0.5 s, and the local time is then 06:59:59.5.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "T7"));
        // The value from newAlarm plus one is used as a key into aMapS to get the slot `n` whose
        // hour, minute and days pairs are set below.
        int n = X.s.aMapS.getPairValueInt(X.newAlarm() + 1);
        X.s.alarmS[n].setPair(Settings.AlarmT.hour.ordinal(), "7");
        X.s.alarmS[n].setPair(Settings.AlarmT.minute.ordinal(), "0");
        X.s.alarmS[n].setPair(Settings.AlarmT.days.ordinal(), "XXXXXXX");
        X.alarmMaster.schedule(-1);
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = am.peekNextScheduledAlarm();
        // Sleeps until 5 ms past the trigger time, so the current time has already passed the
        // alarm time when it is fired.
        Thread.sleep(Math.max(0, next.triggerAtTime - System.currentTimeMillis() + 5));
        am.fireAlarm(next);
        shadowOf(Looper.getMainLooper()).idle();

        // The ringing player must play the same raw resource that was picked.
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
        assertEquals(raw(R.raw.m09_tricks), lastPlayer().getDataSource());
    }
}
