/*
 * Exercises the difficulty chooser through its visible text labels and checks the stored
 * challengeDiff index, the path progress values, the dialogs, the toasts and the activity it
 * restarts. A free path is chosen at once. A path with saved progress asks whether to continue,
 * and its negative button restarts the path. For a path that is not bought, the dialog's positive
 * button leaves every setting unchanged. Its negative button selects the demo, shows a toast and
 * restarts without buying anything.
 */
package com.ixronix.playtime.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronix.playtime.alarmclocklib.Purchases;
import com.ixronix.playtime.alarmclocklib.Settings;
import com.ixronix.playtime.alarmclocklib.X;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DifficultyActivityTest {

    /**
     * Depth-first, pre-order search that returns the first view whose text equals `text` exactly,
     * or null, in which case the caller's performClick throws NullPointerException.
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

    /**
     * The looper is idled first so earlier posted work does not run inside the new activity.
     */
    private static DifficultyActivity start() {
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(DifficultyActivity.class).setup().get();
    }

    private static int diff() {
        return X.s.genS.getPairValIndex(Settings.GenT.challengeDiff.ordinal());
    }

    /**
     * Idling after the click lets the dialog's posted handlers finish before anything is asserted.
     */
    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freePathsSetTheChoiceAndOfferRestart() {
        DifficultyActivity a = start();
        find(a.getWindow().getDecorView(), "CASUAL").performClick();
        assertEquals(Settings.ChallengeDiffT.medium.ordinal(), diff());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Saved hard progress of level 3, unlocked 4 and 20 coins is what makes HARD ask whether
        // to continue instead of switching at once.
        X.s.genS.setPair(Settings.GenT.levelHard.ordinal(), "3");
        X.s.genS.setPair(Settings.GenT.unlockedLevelHard.ordinal(), "4");
        X.s.genS.setPair(Settings.GenT.coinsHard.ordinal(), "20");
        find(a.getWindow().getDecorView(), "HARD").performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hard path is unlocked to level 4.", shadowOf(d).getMessage().toString());
        assertEquals("Continue from level 3", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button restarts the path: the level goes back to 1 and the coins to 0,
        // while the unlocked level stays at 4.
        click(d, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Settings.ChallengeDiffT.hard.ordinal(), diff());
        assertEquals(1, X.s.genS.getPairValueInt(Settings.GenT.levelHard.ordinal()));
        assertEquals(0, X.s.genS.getPairValueInt(Settings.GenT.coinsHard.ordinal()));
        assertEquals(4, X.s.genS.getPairValueInt(Settings.GenT.unlockedLevelHard.ordinal()));
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void unpaidPathOffersPurchaseOrDemo() {
        DifficultyActivity a = start();
        String price = X.purchases.getPrice(Purchases.PurchaseT.zombies);
        // The price in the description is read from the purchases object, so the text check does
        // not depend on a fixed amount.
        assertTrue(((TextView) a.findViewById(R.id.zombies_desc)).getText().toString().endsWith("FREE LEVEL, OR " + price + " FOR 6 + AD-FREE"));
        View zombies = find(a.getWindow().getDecorView(), "ZOMBIES");
        zombies.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Play the demo level, or purchase ZOMBIES for " + price + "?", shadowOf(d).getMessage().toString());
        // The positive button must leave everything unchanged: nothing is bought, the difficulty
        // is still easy, and no activity or toast appears.
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertFalse(X.purchases.isAnythingPurchased());
        assertEquals(Settings.ChallengeDiffT.easy.ordinal(), diff());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        zombies.performClick();
        // The negative button plays the demo: it selects zombies and restarts, but the purchase
        // stays unbought.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("ENJOY LEVEL 1!", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ChallengeDiffT.zombies.ordinal(), diff());
        assertNotNull(shadowOf(a).getNextStartedActivity());
        assertFalse(X.purchases.isPurchased(Purchases.PurchaseT.zombies));
    }
}
