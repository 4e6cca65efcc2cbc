/*
 * Tests the alarm screen and its audio under Robolectric, using real wall-clock time. The wall
 * clock can't be moved, so localTimeIs shifts the default zone so that an alarm is a second or two
 * away. ring() waits for the alarm, fires it through the shadow AlarmManager, and builds the
 * activity from the intent it started. Every MediaPlayer created is captured in players, and raw
 * resources are turned into comparable "raw@offset" data sources. The tests then check modes,
 * screen texts, tiles and saved settings. tearDown restores the zone and the static purchase field
 * so one test's state doesn't leak into the next.
 */
package com.ixronix.playtime.alarmclocklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronix.playtime.Game;
import com.ixronix.playtime.R;
import com.ixronix.playtime.android.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ActivityAlarmAlarmTest {
    /**
     * One day in milliseconds, 86,400,000, used as the modulus for zone offsets.
     */
    static final long DAY = 24 * 3600 * 1000L;
    /**
     * This is 6:59:58.5 as milliseconds of the day (25,199,000 − 500 = 25,198,500), so a 7:00
     * alarm is about 1.5 s away and ring() sleeps only that long.
     */
    static final long BEFORE_SEVEN = (7 * 3600 - 1) * 1000L - 500;
    Application app;
    ShadowAlarmManager am;
    /**
     * Shadows in the order the players were created; lastPlayer() reads the newest.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Captured when the test instance is built, before any test changes the zone.
     */
    TimeZone savedZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs the main-looper tasks left by the app's start before a test builds alarms.
        shadowOf(Looper.getMainLooper()).idle();
        am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A raw resource is known by its place in the resource file.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        // Every source reports a 60,000 ms duration and no preparation delay; the 61 s idle in the
        // tone test depends on this length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
        // The purchase test sets this static field; clearing it keeps it out of later tests.
        MainActivity.purchaseTomakeOnResume = null;
    }

    // The app reads the real wall clock, so the local time is moved instead: a zone whose local
    // time is msOfDay now.
    static void localTimeIs(long msOfDay) {
        // floorMod gives the offset that carries the current UTC time of day to msOfDay, since
        // epoch multiples of DAY fall on UTC midnight. For example, at 10:00 UTC with msOfDay
        // 6:59:58.5, the offset is 20:59:58.5 ahead.
        long offset = Math.floorMod(msOfDay - System.currentTimeMillis(), DAY);
        // A shift of more than 12 h is turned into its negative twin, so the 20:59:58.5 above
        // becomes −3:00:01.5. The zone offset then stays within ±12 h and fits the int cast.
        if (offset > DAY / 2) offset -= DAY;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "T7"));
    }

    // A new alarm at 7:00 AM on the given days, saved as the time picker saves it.
    static int newAlarm(String days) {
        // The new alarm's slot index is read from aMapS at one past the value X.newAlarm()
        // returns.
        int n = X.s.aMapS.getPairValueInt(X.newAlarm() + 1);
        X.s.alarmS[n].setPair(Settings.AlarmT.hour.ordinal(), "7");
        X.s.alarmS[n].setPair(Settings.AlarmT.minute.ordinal(), "0");
        X.s.alarmS[n].setPair(Settings.AlarmT.amPm.ordinal(), Settings.AmPmT.am.ordinal());
        X.s.alarmS[n].setPair(Settings.AlarmT.days.ordinal(), days);
        // Rescheduling after the fields are written makes the AlarmManager hold the new 7:00 time.
        X.alarmMaster.schedule(-1);
        return n;
    }

    // Waits for the scheduled broadcast's time, fires it and opens the screen it asks for.
    ActivityAlarmAlarm ring() throws InterruptedException {
        ShadowAlarmManager.ScheduledAlarm next = am.peekNextScheduledAlarm();
        // Real milliseconds until the trigger; with BEFORE_SEVEN this is about 1,501 ms.
        long wait = next.triggerAtTime - System.currentTimeMillis();
        // The extra 5 ms puts the wall clock past the trigger, so the app reads the alarm as due
        // when it fires.
        if (wait > 0) Thread.sleep(wait + 5);
        am.fireAlarm(next);
        // Lets the receiver run on the main looper, so the activity start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityAlarmAlarm.class.getName(), screen.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen is shown and ready for taps.
        return Robolectric.buildActivity(ActivityAlarmAlarm.class, screen).setup().get();
    }

    static long todayAt(int hour) {
        // The calendar uses the default zone, so this follows whatever zone localTimeIs set.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    DataSource raw(int res) {
        // Builds the same "raw@offset" string the file-descriptor transform makes, so the expected
        // source and the player's source compare as equal.
        return DataSource.toDataSource("raw@" + app.getResources().openRawResourceFd(res).getStartOffset());
    }

    static int digit(ImageView v) {
        int res = shadowOf(v.getDrawable()).getCreatedFromResId();
        // The digit is the index of the image's resource in X.CLOCK_FONT; any other image gives
        // −1.
        for (int d = 0; d < 10; d++) if (X.CLOCK_FONT[d] == res) return d;
        return -1;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View v, int action, float x) {
        // Event times and meta state are 0, and y is fixed at 10; only x matters to the swipe.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    static void swipe(View disable, float fractionOfWidth) {
        // The end x is measured from the start at 10: on a 1000-px view, 0.25 gives 260 and 0.35
        // gives 360.
        float x = 10 + disable.getWidth() * fractionOfWidth;
        touch(disable, MotionEvent.ACTION_DOWN, 10);
        touch(disable, MotionEvent.ACTION_MOVE, x);
        touch(disable, MotionEvent.ACTION_UP, x);
        // The 200 ms idle lets animations and posted work after the release finish before the test
        // asserts.
        idle(200);
    }

    static AlarmMaster.AlarmModeT mode(int n) {
        // The mode is taken at the current wall time, so it changes as the snooze end is moved.
        return X.alarmMaster.alarms[n].getMode(System.currentTimeMillis()).mode;
    }

    ShadowMediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    static String text(ActivityAlarmAlarm screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int tile(RecyclerView strip, int position) {
        View back = strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.level_back);
        // The background resource of the tile's level_back view is what tells locked, selected and
        // played tiles apart.
        return shadowOf(back.getBackground()).getCreatedFromResId();
    }

    @Test
    public void ringsAtItsTime() throws Exception {
        // Easy levels up to 3 are unlocked and 3 is the current one, so the screen and the auto
        // tone both follow level 3.
        X.s.genS.setPairInt(Settings.GenT.unlockedLevelEasy.ordinal(), 3);
        X.s.genS.setPairInt(Settings.GenT.levelEasy.ordinal(), 3);
        localTimeIs(BEFORE_SEVEN);
        int n = newAlarm("XXXXXXX");
        // Today in the shifted zone, the broadcast is set 1 ms after 7:00.
        assertEquals(todayAt(7) + 1, am.peekNextScheduledAlarm().triggerAtTime);

        ActivityAlarmAlarm screen = ring();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceAudio.class.getName(), started.getComponent().getClassName());
        // startId 1 is passed so the service goes through its start command and posts the
        // foreground notification.
        ServiceAudio service = Robolectric.buildService(ServiceAudio.class, started).create().startCommand(0, 1).get();
        ShadowService shadowService = shadowOf(service);
        assertEquals(2, shadowService.getLastForegroundNotificationId());
        Notification note = shadowService.getLastForegroundNotification();
        // The notification's channel must exist, or the foreground notification could not be
        // posted.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(note.getChannelId()));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        // autoTone is on: the song of the path's level 3 plays.
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
        assertEquals(raw(R.raw.m04_036227463electropunkparty), lastPlayer().getDataSource());

        assertEquals("PLAY LEVEL 3", text(screen, R.id.message));
        // Only the hour's ones digit is checked for 7:00; the hour's tens place is not asserted.
        assertEquals(7, digit((ImageView) screen.findViewById(R.id.time_hr1)));
        assertEquals(0, digit((ImageView) screen.findViewById(R.id.time_min10)));
        assertEquals(0, digit((ImageView) screen.findViewById(R.id.time_min1)));
        // The persistent log names the slot index of the alarm that rang.
        assertTrue(LogFile.getPersistentLog(false).contains("ActivityAlarmAlarm called for alarm " + n));
    }


    static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 10);
        touch(v, MotionEvent.ACTION_UP, 10);
    }

    // Brings the snooze's end to now (the wall clock can't be moved on) and fires it.
    void snoozeEnds(int n) {
        // The snooze end is set 1 ms in the past, then the pending broadcast is fired, so the
        // alarm finds its snooze over without waiting 8 minutes.
        X.s.alarmS[n].setPair(Settings.AlarmT.snoozeExpireTime.ordinal(), String.valueOf(System.currentTimeMillis() - 1));
        am.fireAlarm(am.peekNextScheduledAlarm());
        idle(100);
    }

    @Test
    public void snoozeSilencesCountsAndRingsAgainWhenItEnds() throws Exception {
        // The limit is two snoozes, so the snooze button must vanish only after the second one.
        X.s.toneS.setPair(Settings.ToneT.maxSnoozes.ordinal(), Settings.MaxSnoozes.snooze2.ordinal());
        localTimeIs(BEFORE_SEVEN);
        int n = newAlarm("XXXXXXX");
        ActivityAlarmAlarm screen = ring();
        View snooze = screen.findViewById(R.id.snooze);
        ShadowMediaPlayer tone = lastPlayer();

        // The second tap lands while the first tap's animation still runs: one snooze.
        tap(snooze);
        tap(snooze);
        idle(1000);

        // The tone's player is released, not paused, by the snooze.
        assertEquals(ShadowMediaPlayer.State.END, tone.getState());
        assertEquals(AlarmMaster.AlarmModeT.snooze, mode(n));
        assertEquals(1, X.alarmMaster.alarms[n].getSnoozedCount());
        // The default snooze is 8 minutes.
        assertEquals("ALARM RINGS AT " + (X.is24Hour(app) ? "07:08" : "7:08"), text(screen, R.id.message));
        long ends = X.alarmMaster.alarms[n].getSnoozeExpireTime();
        ShadowAlarmManager.ScheduledAlarm next = am.peekNextScheduledAlarm();
        // As with the ring time, the broadcast comes 1 ms after the snooze end.
        assertEquals(ends + 1, next.triggerAtTime);

        snoozeEnds(n);
        // The ring after the snooze creates a new player; the old one stays ended.
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
        assertEquals(AlarmMaster.AlarmModeT.alarm, mode(n));
        // The default easy level is 1, since this test unlocks nothing.
        assertEquals("PLAY LEVEL 1", text(screen, R.id.message));
        // One of two snoozes is used, so the button stays.
        assertEquals(View.VISIBLE, snooze.getVisibility());

        // The ring after the snooze can be snoozed again, up to the limit of two.
        tap(snooze);
        idle(1000);
        assertEquals(AlarmMaster.AlarmModeT.snooze, mode(n));
        assertEquals(2, X.alarmMaster.alarms[n].getSnoozedCount());
        snoozeEnds(n);
        assertEquals(AlarmMaster.AlarmModeT.alarm, mode(n));
        // The second snooze reached the limit, so the ring after it offers none.
        assertEquals(View.GONE, snooze.getVisibility());
    }

    // Rings from 7:00 and is snoozed at 7:25 for 20 minutes: the snooze and the ring after it
    // outlast the 30 minutes counted from the first ring.
    @Test
    public void lateLongSnoozeKeepsTheAlarm() {
        localTimeIs(BEFORE_SEVEN);
        Alarm alarm = X.alarmMaster.alarms[newAlarm("XXXXXXX")];
        long seven = todayAt(7), minute = 60 * 1000L;
        // The ring starts at exactly 7:00 in the shifted zone.
        alarm.ringingStarted(seven);
        // The argument is the snooze end, 7:45 (7:25 plus 20 minutes), which lies past 7:30.
        alarm.snoozeAlarm(seven + 45 * minute);
        // At 7:35 the snooze is still running, though more than 30 minutes have passed since 7:00.
        assertEquals(AlarmMaster.AlarmModeT.snooze, alarm.getMode(seven + 35 * minute).mode);
        assertEquals(AlarmMaster.AlarmModeT.alarm, alarm.getMode(seven + 50 * minute).mode);
    }

    // A built-in tone and a ringtone played with the stop action each end once and say so.
    @Test
    public void toneWithTheStopActionEndsAndReportsIt() {
        int[] completed = {0};
        Audio.AudioCallback callback = new Audio.AudioCallback() {
            public void started() {}
            public void completed() { completed[0]++; }
            public void canceled() {}
            public void error(String errString) {}
        };
        Audio builtin = Audio.getNewAudio(app, Settings.AudioTypeT.builtin);
        // The first bookmark of the template theme is used as the built-in tone.
        builtin.setAudio(Theme.templates.getAudioBookmarks()[0]);
        Audio ringtone = Audio.getNewAudio(app, Settings.AudioTypeT.ringtone);
        ringtone.setAudio("/system/media/audio/alarms/Alarm.ogg");
        for (Audio audio : new Audio[]{builtin, ringtone}) {
            audio.play(callback, Audio.ActionAtEndT.stop, false, Audio.NO_SEEK, 1);
            // 61 s is longer than the 60 s duration every source reports, so playback reaches its
            // end.
            idle(61000);
            assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, lastPlayer().getState());
        }
        // Exactly two completions means each audio called completed() once, not repeatedly.
        assertEquals(2, completed[0]);
    }

    // Two alarms at the same minute ring together; a swipe turns both off.
    @Test
    public void swipePastAThirdTurnsEveryRingingAlarmOff() throws Exception {
        localTimeIs(BEFORE_SEVEN);
        int a = newAlarm("XXXXXXX");
        int b = newAlarm("XXXXXXX");
        // Turning the game off on both alarms is what makes the message read GAME OFF and lets the
        // swipe turn them off.
        for (int n : new int[]{a, b})
            X.s.alarmS[n].setPair(Settings.AlarmT.challengeEnabled.ordinal(), Settings.OnOffT.off.ordinal());
        ActivityAlarmAlarm screen = ring();
        assertEquals("GAME OFF", text(screen, R.id.message));
        View disable = screen.findViewById(R.id.disable);
        // The player count before the swipes; no swipe may start a new player.
        int played = players.size();

        // A quarter-width swipe is short of a third, so the alarm keeps ringing with its tone
        // still playing.
        swipe(disable, 0.25f);
        assertEquals(AlarmMaster.AlarmModeT.alarm, mode(a));
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());

        swipe(disable, 0.35f);
        assertEquals(AlarmMaster.AlarmModeT.none, mode(a));
        assertEquals(AlarmMaster.AlarmModeT.none, mode(b));
        assertEquals(played, players.size());
        // The shared tone is released when both alarms go off together.
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer().getState());
        assertEquals(View.GONE, screen.findViewById(R.id.message).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.levels_layout).getVisibility());
    }

    @Test
    public void playingTheLevelTurnsItOffAndSavesTheScore() throws Exception {
        // Cleared first, so the non-null check below proves the half-width swipe installed the
        // callback.
        Game.challengeCallback = null;
        localTimeIs(BEFORE_SEVEN);
        int n = newAlarm("XXXXXXX");
        ActivityAlarmAlarm screen = ring();
        swipe(screen.findViewById(R.id.disable), 0.5f);
        assertNotNull(Game.challengeCallback);
        // Opening the game does not stop the alarm; only finishing the level does.
        assertEquals(AlarmMaster.AlarmModeT.alarm, mode(n));

        // Easy level 1 needs 6 coins; 20 coins and 5 s left make 25, two stars.
        Game.challengeCallback.completed(20, 5);
        idle(100);

        assertEquals("20 COINS + 5 TIME BONUS!", text(screen, R.id.end_coins));
        assertEquals("YOU UNLOCKED LEVEL 2!", text(screen, R.id.end_to_level));
        // The score of 25 is saved to easy level 1, which is index 0 of levelSeasy.
        assertEquals(25, X.s.levelSeasy[0].getPairValueInt(Settings.LevelT.coins.ordinal()));
        assertEquals(2, X.s.genS.getPairValueInt(Settings.GenT.unlockedLevelEasy.ordinal()));
        // The current level moves up to the level just unlocked.
        assertEquals(2, X.s.genS.getPairValueInt(Settings.GenT.levelEasy.ordinal()));
        assertEquals(AlarmMaster.AlarmModeT.none, mode(n));
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer().getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.levels_layout).getVisibility());

        RecyclerView strip = screen.findViewById(R.id.levels_list);
        // Tile 0 shows the level_2 image, and tile 1, the new current level, shows the selected
        // unplayed image.
        assertEquals(R.drawable.level_2, tile(strip, 0));
        assertEquals(R.drawable.level_unplayed_selected, tile(strip, 1));
        // Clicking tile 0 makes level 1 current again and marks that tile selected.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        assertEquals(1, X.s.genS.getPairValueInt(Settings.GenT.levelEasy.ordinal()));
        assertEquals(R.drawable.level_2_selected, tile(strip, 0));
    }

    @Test
    public void unpaidPackKeepsNoScoreAndItsLockedLevelOffersThePurchase() throws Exception {
        // The zombies pack is picked and never bought, so its results count as a demo.
        X.s.genS.setPair(Settings.GenT.challengeDiff.ordinal(), Settings.ChallengeDiffT.zombies.ordinal());
        Game.challengeCallback = null;
        localTimeIs(BEFORE_SEVEN);
        newAlarm("XXXXXXX");
        ActivityAlarmAlarm screen = ring();
        swipe(screen.findViewById(R.id.disable), 0.5f);
        Game.challengeCallback.completed(90, 5);
        idle(100);

        assertEquals("!! ZOMBIES DEMO !!", text(screen, R.id.end_coins));
        // Nothing is unlocked and the coins stay at −1, so an unbought pack keeps no score.
        assertEquals(1, X.s.genS.getPairValueInt(Settings.GenT.unlockedLevelZombies.ordinal()));
        assertEquals(-1, X.s.levelSzombies[0].getPairValueInt(Settings.LevelT.coins.ordinal()));

        RecyclerView strip = screen.findViewById(R.id.levels_list);
        assertEquals(R.drawable.level_locked, tile(strip, 1));
        // Clicking the locked tile opens a purchase dialog instead of selecting it.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("$0.99 BUY", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // Buying queues the zombies purchase for MainActivity's resume and starts that activity.
        assertEquals(Purchases.PurchaseT.zombies, MainActivity.purchaseTomakeOnResume);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // 12:30 AM on the day after tomorrow only: the unmarked days are skipped and 12 AM is midnight.
    @Test
    public void nextRingSkipsUnmarkedDaysAndReadsTwelveAmAsMidnight() {
        Calendar c = Calendar.getInstance();
        char[] days = ".......".toCharArray();
        // The days string starts on Sunday, so today's index is DAY_OF_WEEK − 1 and the day after
        // tomorrow is (DAY_OF_WEEK + 1) % 7. On a Monday (2), index 3, Wednesday, is the only
        // marked day.
        days[(c.get(Calendar.DAY_OF_WEEK) + 1) % 7] = 'X';
        int n = newAlarm(new String(days));
        // newAlarm set AM, so hour 12 with AM is 00:30.
        X.s.alarmS[n].setPair(Settings.AlarmT.hour.ordinal(), "12");
        X.s.alarmS[n].setPair(Settings.AlarmT.minute.ordinal(), "30");
        // A second reschedule picks up the new hour and minute.
        X.alarmMaster.schedule(-1);

        c.add(Calendar.DAY_OF_MONTH, 2);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The trigger is 00:30 two days ahead plus the 1 ms offset.
        assertEquals(c.getTimeInMillis() + 1, am.peekNextScheduledAlarm().triggerAtTime);
    }
}
