/*
 * Drives ActivityPickerTimeCircle, opened with X.startTimePicker's intent for a new alarm, using
 * synthetic touches and clicks. drag() turns an angle on a ring of the dial into screen points,
 * with 0° at the top and angles going clockwise. Readings come back from the drawable resource ids
 * of the digit and AM/PM images. The second test presses set, then pauses the activity, and only
 * then checks the saved alarm and the AlarmManager's next alarm clock.
 */
package com.ixronix.playtime.alarmclocklib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixronix.playtime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ActivityPickerTimeCircleTest {

    private static void touch(View v, int action, float x, float y) {
        // Down and up share the current uptime, so the pair reads as one quick tap.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        touch(v, MotionEvent.ACTION_UP, 1, 1);
    }

    /** Drags on the dial at the given ring radius (fraction of the dial size) from one angle to another. */
    private static void drag(View dial, float ring, float fromDeg, float toDeg) {
        // The ring radius is a fraction of the dial's shorter side, measured from the view's
        // centre.
        float size = Math.min(dial.getWidth(), dial.getHeight()), mx = dial.getWidth() / 2, my = dial.getHeight() / 2;
        // MOVE and UP both land on the end angle, so the drag ends where it moved.
        float[] deg = {fromDeg, toDeg, toDeg};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            double r = Math.toRadians(deg[i]);
            // x uses sine and y minus cosine, so 0° is straight up. On a 1000×1000 dial, 270° at
            // 0.17 gives (330, 500), which is left of centre.
            touch(dial, actions[i], mx + (float) Math.sin(r) * ring * size, my - (float) Math.cos(r) * ring * size);
        }
    }

    private static int res(ActivityPickerTimeCircle a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // Noon in 24-hour display reads 12; one minute less is 11:59 AM, and the AM/PM images follow.
    @Test
    public void noonReadsTwelveAndLessFlipsTheAmPmImages() {
        shadowOf(Looper.getMainLooper()).idle();
        int n = X.s.aMapS.getPairValueInt(X.newAlarm() + 1);
        X.s.alarmS[n].setPair(Settings.AlarmT.hour.ordinal(), "12");
        X.s.alarmS[n].setPair(Settings.AlarmT.amPm.ordinal(), Settings.AmPmT.pm.ordinal());
        // 24-hour display is on, so 12 PM shows as 12 and not in a 12-hour form.
        X.s.genS.setPair(Settings.GenT.time24Hour.ordinal(), Settings.OnOffSystemT.on.ordinal());
        Intent intent = X.startTimePicker(RuntimeEnvironment.getApplication(), n);
        ActivityPickerTimeCircle a = Robolectric.buildActivity(ActivityPickerTimeCircle.class, intent).setup().get();
        assertEquals(X.CLOCK_FONT[1], res(a, R.id.time_hr10));
        assertEquals(X.CLOCK_FONT[2], res(a, R.id.time_hr1));

        // One minute less turns 12:00 PM into 11:59 AM, which changes the hour's ones digit to 1
        // and swaps the AM/PM images.
        a.findViewById(R.id.time_picker_circle_less).performClick();
        assertEquals(X.CLOCK_FONT[1], res(a, R.id.time_hr1));
        assertEquals(R.drawable.alarm_am, res(a, R.id.am));
        assertEquals(R.drawable.alarm_pm_off, res(a, R.id.pm));
    }

    @Test
    public void editedAlarmIsSavedAndScheduled() {
        shadowOf(Looper.getMainLooper()).idle();
        int n = X.s.aMapS.getPairValueInt(X.newAlarm() + 1);
        // 12-hour display is used, so the AM/PM toggle and the hour ring read 1 to 12.
        X.s.genS.setPair(Settings.GenT.time24Hour.ordinal(), Settings.OnOffSystemT.off.ordinal());
        X.s.genS.setPair(Settings.GenT.startWeekOnSunday.ordinal(), Settings.OnOffSystemT.off.ordinal());
        Intent intent = X.startTimePicker(RuntimeEnvironment.getApplication(), n);
        ActivityController<ActivityPickerTimeCircle> c = Robolectric.buildActivity(ActivityPickerTimeCircle.class, intent).setup();
        ActivityPickerTimeCircle a = c.get();
        // Another idle lets layout give the dial a size; the drag math needs a non-zero width.
        shadowOf(Looper.getMainLooper()).idle();
        View dial = a.findViewById(R.id.time_picker_circle_view);
        assertTrue(dial.getWidth() > 0);

        drag(dial, 0.17f, 240, 270);                          // hour ring: 8 then 9
        drag(dial, 0.36f, 150, 180);                          // minute ring: 25 then 30
        a.findViewById(R.id.time_picker_circle_more).performClick(); // 9:31
        tap(a.findViewById(R.id.am_pm));                      // PM
        // A 0-based weekday with Sunday as 0, the same order as the saved days string.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        int[] dayIds = {R.id.days_1, R.id.days_2, R.id.days_3, R.id.days_4, R.id.days_5, R.id.days_6, R.id.days_7};
        // With Monday first, days_1 is Monday, so today's button is at (today + 6) % 7. On a
        // Sunday (0) that is index 6, days_7.
        tap(a.findViewById(dayIds[(today + 6) % 7]));         // week starts on Monday
        tap(a.findViewById(R.id.game));
        Settings.AlarmSettings s = X.s.alarmS[n];
        // Tapping the game button turned the alarm's challenge off.
        assertEquals(Settings.OnOffT.off.ordinal(), s.getPairValIndex(Settings.AlarmT.challengeEnabled.ordinal()));
        StringBuilder days = new StringBuilder(".XXXXX.");
        // The default days are the weekdays; today's flag is flipped to match the tap.
        days.setCharAt(today, days.charAt(today) == 'X' ? '.' : 'X');
        assertEquals(days.toString(), s.getPairValue(Settings.AlarmT.days.ordinal()));

        a.findViewById(R.id.time_picker_set).performClick();
        // Pausing the activity is the step after which the values are read as saved.
        c.pause();
        assertEquals(9, s.getPairValueInt(Settings.AlarmT.hour.ordinal()));
        assertEquals(31, s.getPairValueInt(Settings.AlarmT.minute.ordinal()));
        assertEquals(Settings.AmPmT.pm.ordinal(), s.getPairValIndex(Settings.AlarmT.amPm.ordinal()));

        Calendar next = Calendar.getInstance();
        long now = next.getTimeInMillis();
        // 9:31 PM is 21:31 on the 24-hour calendar.
        next.set(Calendar.HOUR_OF_DAY, 21);
        next.set(Calendar.MINUTE, 31);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Moves ahead one day at a time until the time is after now and falls on a marked day.
        while (next.getTimeInMillis() <= now || days.charAt(next.get(Calendar.DAY_OF_WEEK) - 1) != 'X')
            next.add(Calendar.DAY_OF_MONTH, 1);
        AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        // The app sets its alarm clock 1 ms after the minute.
        assertEquals(next.getTimeInMillis() + 1, am.getNextAlarmClock().getTriggerTime());
    }
}
