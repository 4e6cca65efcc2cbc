/*
 * Clicks through the settings screen and checks what each control writes to the saved tone and
 * general settings, and which intents, dialogs and toasts follow. Controls are found by their
 * visible text, dialogs are confirmed through their latest buttons, and the looper is idled so
 * that posted work completes. Some tests start a second SettingsActivity to show that the values
 * were stored, not just displayed. The last tests check that the contact mail keeps the surviving
 * alarm log lines oldest first, and that consent can be reset only under an EEA locale.
 */
package com.ixronix.playtime.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixronix.playtime.alarmclocklib.LogFile;
import com.ixronix.playtime.alarmclocklib.Purchases;
import com.ixronix.playtime.alarmclocklib.Settings;
import com.ixronix.playtime.alarmclocklib.X;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import standin.billing.BillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // Clears purchase marks so the buy layout shows again in later tests.
        BillingStandIn.clearForTest();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SettingsActivity start() {
        idle();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Pre-order search for the first view whose text equals `text`; a null result makes `click`
     * throw NullPointerException.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private static void click(SettingsActivity a, String text) {
        find(a.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Uses the most recent dialog, so it must be called right after the action that opens it.
     */
    private static void confirm(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /**
     * Records the label after every click, each followed by '|', so the whole wrap-around order
     * can be compared as one string.
     */
    private static String cycle(TextView b, int clicks) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < clicks; i++) {
            b.performClick();
            s.append(b.getText()).append('|');
        }
        return s.toString();
    }

    @Test
    public void controlsStoreTheirSettings() {
        SettingsActivity a = start();
        TextView time = a.findViewById(R.id.snooze_time), limit = a.findViewById(R.id.snooze_limit);
        assertEquals("8 MIN.", time.getText().toString());
        // Starting at 8 minutes, ten clicks pass all nine values and wrap once, ending on 10,
        // which is what gets stored.
        assertEquals("10 MIN.|12 MIN.|15 MIN.|20 MIN.|1 MIN.|2 MIN.|3 MIN.|5 MIN.|8 MIN.|10 MIN.|", cycle(time, 10));
        assertEquals(Settings.SnoozeDurationT.min10.ordinal(), X.s.toneS.getPairValIndex(Settings.ToneT.snoozeTime.ordinal()));
        // Seven clicks pass the six snooze limits and wrap once, ending on 3.
        assertEquals("3 SNOOZES|4 SNOOZES|5 SNOOZES|NO SNOOZE|1 SNOOZE|2 SNOOZES|3 SNOOZES|", cycle(limit, 7));
        assertEquals(Settings.MaxSnoozes.snooze3.ordinal(), X.s.toneS.getPairValIndex(Settings.ToneT.maxSnoozes.ordinal()));

        int[] boxes = {R.id.vibrate, R.id.gradual, R.id.sounds_in_game, R.id.music_in_game};
        boolean[] before = new boolean[4];
        for (int i = 0; i < 4; i++) {
            CheckBox b = a.findViewById(boxes[i]);
            before[i] = b.isChecked();
            b.performClick();
        }
        // The default states are recorded before each box is clicked, so the new activity below
        // must show every box inverted.
        assertArrayEquals(new boolean[]{true, true, false, true}, before);
        // Each box is stored as the opposite of its default: vibrate off, fade instant,
        // startGameMuted on, musicInGame off.
        assertEquals(Settings.OnOffT.off.ordinal(), X.s.toneS.getPairValIndex(Settings.ToneT.vibrate.ordinal()));
        assertEquals(Settings.FadeT.instant.ordinal(), X.s.toneS.getPairValIndex(Settings.ToneT.fade.ordinal()));
        assertEquals(Settings.OnOffT.on.ordinal(), X.s.genS.getPairValIndex(Settings.GenT.startGameMuted.ordinal()));
        assertEquals(Settings.OnOffT.off.ordinal(), X.s.genS.getPairValIndex(Settings.GenT.musicInGame.ordinal()));
        a = start();
        for (int i = 0; i < 4; i++)
            assertEquals(!before[i], ((CheckBox) a.findViewById(boxes[i])).isChecked());
    }

    @Test
    public void resetProgressResetsEveryPath() {
        // Progress is spread over three paths plus one level shard, to show that the reset reaches
        // all of them.
        X.s.genS.setPair(Settings.GenT.levelZombies.ordinal(), "4");
        X.s.genS.setPair(Settings.GenT.unlockedLevelEasy.ordinal(), "5");
        X.s.genS.setPair(Settings.GenT.coinsRainbow.ordinal(), "70");
        X.s.levelShard[2].setPair(Settings.LevelT.coins.ordinal(), "33");
        SettingsActivity a = start();
        click(a, "RESET GAME PROGRESS");
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, X.s.genS.getPairValueInt(Settings.GenT.levelZombies.ordinal()));
        assertEquals(1, X.s.genS.getPairValueInt(Settings.GenT.unlockedLevelEasy.ordinal()));
        assertEquals(0, X.s.genS.getPairValueInt(Settings.GenT.coinsRainbow.ordinal()));
        // A level's coins go back to -1, while a path's coins go back to 0.
        assertEquals(-1, X.s.levelShard[2].getPairValueInt(Settings.LevelT.coins.ordinal()));
    }

    @Test
    public void buyAdFreeStaysUnpaid() {
        SettingsActivity a = start();
        assertEquals(X.purchases.getPrice(Purchases.PurchaseT.adfree), ((TextView) a.findViewById(R.id.buy)).getText().toString());
        // The purchase does not complete, so the buy layout stays and no toast appears.
        a.findViewById(R.id.buy).performClick();
        idle();
        assertFalse(X.purchases.isAnythingPurchased());
        assertEquals(View.VISIBLE, a.findViewById(R.id.buy_layout).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Any purchase, here zombies, hides the buy layout on the next start.
        BillingStandIn.markBoughtForTest("zombies");
        assertEquals(View.GONE, start().findViewById(R.id.buy_layout).getVisibility());
    }

    @Test
    public void linksStartTheirIntents() {
        SettingsActivity a = start();
        click(a, "SHARE");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.ixronix.playtime"));
        click(a, "RATE");
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        click(a, "PRIVACY POLICY");
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        // The battery link asks first; only the positive button starts the browser intent.
        click(a, "KEEP ALARMS WORKING (BATTERY)");
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://www.dontkillmyapp.com", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactMailCarriesBothLogsOldestFirst() {
        // 120 alarm lines are written but only 2 game lines, so only the alarm log loses lines.
        for (int i = 0; i < 120; i++) {
            LogFile.dout("alarm line " + i);
            if (i < 2) LogFile.gout("game line " + i);
        }
        RuntimeEnvironment.getApplication().onCreate(); // the logs outlive the app; its start logs more lines
        SettingsActivity a = start();
        click(a, "CONTACT / BUG REPORT");
        // The started activity is a chooser, and the mail intent travels inside its EXTRA_INTENT.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Removes each line's leading "dd-dd dd:dd:dd " time stamp so the lines can be compared as
        // plain text.
        String body = mail.getStringExtra(Intent.EXTRA_TEXT).replaceAll("(?m)^\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d ", "");
        // The offsets 11 and 10 are the lengths of "Alarm Log:\n" and "Game Log:\n".
        String alarmLog = body.substring(body.indexOf("Alarm Log:\n") + 11, body.indexOf("\nGame Log:\n"));
        // The -1 limit keeps trailing empty pieces, so the number of pieces minus one is the
        // number of "alarm line " occurrences.
        int k = alarmLog.split("alarm line ", -1).length - 1; // those not yet overwritten
        assertTrue(k > 0 && k < 100);
        StringBuilder oldest = new StringBuilder();
        for (int i = 120 - k; i < 120; i++) oldest.append("alarm line ").append(i).append('\n');
        assertTrue(alarmLog.startsWith(oldest.toString()));
        assertEquals("game line 0\ngame line 1\n", body.substring(body.indexOf("Game Log:\n") + 10, body.indexOf("\n\nPurchases:")));
        assertTrue(body.endsWith("Ad-Free: false\nZombies: false\nRainbow: false"));
    }

    @Test
    public void resetConsentOnlyInEeaAndAsksAgain() {
        // Under the default locale the consent reset button is hidden.
        assertEquals(View.GONE, start().findViewById(R.id.gdpr).getVisibility());
        Locale.setDefault(Locale.GERMANY);
        X.s.genS.setPair(Settings.GenT.gdprConsentBackup.ordinal(), Settings.GdprConsentT.personalized.ordinal());
        SettingsActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.gdpr).getVisibility());
        a.findViewById(R.id.gdpr).performClick();
        idle();
        assertEquals("Ad Consent Reset", ShadowToast.getTextOfLatestToast());
        // The reset stores unknown, which makes the consent form ask again on the next start.
        assertEquals(Settings.GdprConsentT.unknown.ordinal(), X.s.genS.getPairValIndex(Settings.GenT.gdprConsentBackup.ordinal()));
    }
}
