/*
 * Main screen of the alarm-clock game. onCreate binds the views, fills the alarm list from the
 * settings map and builds a banner ad unless something has been bought. Each onResume refreshes
 * the list, starts any ringing alarm and shows the next alarm time. It then reads coins and levels
 * for the chosen challenge difficulty. Finally it either runs a pending purchase taken from the
 * static purchaseTomakeOnResume, or chooses among the GDPR consent form, the difficulty tutorial
 * overlay, a rating prompt and an overlay-permission prompt. State is shared with other screens
 * through the X.s settings, X.lastActivityShown and the two static fields.
 */
package com.ixronix.playtime.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixronix.playtime.Tweaks;
import com.ixronix.playtime.alarmclocklib.ActivityPickerTimeCircle;
import com.ixronix.playtime.alarmclocklib.AdapterAlarms;
import com.ixronix.playtime.alarmclocklib.LogFile;
import com.ixronix.playtime.alarmclocklib.Purchases;
import com.ixronix.playtime.alarmclocklib.Settings;
import com.ixronix.playtime.alarmclocklib.X;
import com.ixronix.states.LoadPlay;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    /**
     * Set from outside before this screen resumes. When it is non-null, onResume starts this
     * purchase instead of any popup, then clears it so the purchase runs only once.
     */
    public static Purchases.PurchaseT purchaseTomakeOnResume;

    /**
     * Read in onPause to suppress the exit animation, and reset to false on every onResume, so it
     * only affects the next time this screen is left.
     */
    public static boolean doAwesomeTransition;

    LinearLayout lAll, lDifficulty;
    FrameLayout lTutorial;
    ButtonPixel3x5 bPractice, bLevels;
    TextView tvCoins, tvNextAlarm;
    ConsentForm consentForm;

    AdapterAlarms adapter;
    ListView listView;

    static final int MAX_LEVEL_FLASHES = 40;
    static final int LEVEL_FLASH_LENGTH = 2;

    /**
     * The two keys store, in order, the first visible list position and the pixel offset of the
     * top child, as written in onSaveInstanceState.
     */
    static final String BUNDLE_SCROLL_POSITION = "SCROLL_POSITION";
    static final String BUNDLE_SCROLL_INDEX = "SCROLL_INDEX";

    /**
     * Of these, only animateCoinsToNextLevel is assigned here: the coin target of the highest
     * unlocked level, set in onResume.
     */
    private int animateToCoin, animateToLevel, animateCoinsToNextLevel;

    //ADSTUFF
    AdView adView;
    LinearLayout lAdBanner;
    FrameLayout lAdFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tvCoins = findViewById(R.id.main_coins);
        tvNextAlarm = findViewById(R.id.main_next_alarm);
        listView = findViewById(R.id.main_alarms);
        bLevels = findViewById(R.id.main_levels);
        bPractice = findViewById(R.id.main_practice);
        lTutorial = findViewById(R.id.tutorial);
        lAll = findViewById(R.id.layout_all);
        lDifficulty = findViewById(R.id.tutorial_difficulty);
        // Must come after listView is bound, because newAdapter builds nothing when listView is
        // null, and onResume uses the adapter unconditionally.
        newAdapter();

        //FOR ADS
        lAdBanner = findViewById(R.id.ad_layout);
        lAdFrame = findViewById(R.id.ad_frame);

        // When anything is purchased, adView stays null, which is why the pause, resume and
        // destroy hooks check it for null.
        if(!X.purchases.isAnythingPurchased()) adOnCreate();

    }

    public void startSettings(View v) {
        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
    }

    public void setDifficulty(View v) {
        Intent i = new Intent(this, DifficultyActivity.class);
        startActivity(i);

        // Marks the tutorial as shown, so onResume will not later raise the difficulty overlay for
        // a user who already opened this screen.
        X.s.genS.setPair(Settings.GenT.shownTutorialDifficulty.ordinal(), Settings.YesNoT.yes.ordinal());
    }

    public void startGame(View v) {
        //level practice is unlocked by an enabled alarm at 3:42 on exactly the first three days
        boolean start = false;
        // Practice is unlocked if any alarm is on, set to 3:42, and has the seven-character day
        // pattern "XXX....". One match among all alarms is enough.
        for (int i = 0; i < X.s.alarmS.length; i++) {
            boolean alarmMatches = (X.s.alarmS[i].getPairValIndex(Settings.AlarmT.alarmEnabled.ordinal()) == Settings.OnOffT.on.ordinal());
            if (X.s.alarmS[i].getPairValueInt(Settings.AlarmT.hour.ordinal()) != 3) alarmMatches = false;
            if (X.s.alarmS[i].getPairValueInt(Settings.AlarmT.minute.ordinal()) != 42) alarmMatches = false;
            if (!X.s.alarmS[i].getPairValue(Settings.AlarmT.days.ordinal()).equals("XXX....")) alarmMatches = false;
            // Only the easy, medium and hard difficulties let a match count. Under zombies or
            // rainbow, start stays false regardless of the alarms.
            switch (Settings.ChallengeDiffT.values()[X.s.genS.getPairValIndex(Settings.GenT.challengeDiff.ordinal())]) {
                case easy: case medium: case hard: if (alarmMatches) start = true;
            }
        }

        // Test builds always show the level picker. Otherwise the picker appears only when the
        // alarm rule above was met, and the game is launched directly with -1.
        if (Tweaks.RELEASE == Tweaks.ReleaseVersion.test || Tweaks.RELEASE == Tweaks.ReleaseVersion.verboseTest || start) {
            int numLevels;
            switch (Settings.ChallengeDiffT.values()[X.s.genS.getPairValIndex(Settings.GenT.challengeDiff.ordinal())]) {
                case easy:      numLevels = LoadPlay.LEVELS_EASY.length; break;
                case hard:      numLevels = LoadPlay.LEVELS_HARD.length; break;
                case zombies:   numLevels = LoadPlay.LEVELS_ZOMBIES.length; break;
                case rainbow:   numLevels = LoadPlay.LEVELS_RAINBOW.length; break;
                default:        numLevels = LoadPlay.LEVELS_MEDIUM.length; break;
            }

            String[] levelsInfo = new String[numLevels];
            // Labels are 1-based: a path with 5 levels lists "LEVEL 1" to "LEVEL 5".
            for (int i = 0; i < levelsInfo.length; i++) levelsInfo[i] = "LEVEL " + (i + 1);

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("CHOOSE LEVEL TO PRACTICE")
                    .setItems(levelsInfo, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(MainActivity.this, AndroidLauncher.class);
                            // The list index is 0-based, so tapping "LEVEL 3" (which = 2) passes 3
                            // to the game.
                            i.putExtra(Intent.EXTRA_TEXT, which + 1);
                            startActivity(i);
                        }
                    });

            AlertDialog dialog = builder.create();

            dialog.show();
        } else {
            Intent i = new Intent(MainActivity.this, AndroidLauncher.class);
            i.putExtra(Intent.EXTRA_TEXT, -1);
            startActivity(i);
        }
    }

    public void startClock(View v) {
        Intent i = new Intent(MainActivity.this, ActivityPickerTimeCircle.class);
        // Always opens the time picker for alarm index 0.
        i.putExtra(ActivityPickerTimeCircle.ALARM_NUM, 0);
        startActivity(i);
    }

    @Override
    public void onPause() {
        super.onPause();

        //AD STUFF
        if (adView != null) adView.pause();

        // overridePendingTransition(0, 0) turns off the window animation for this transition.
        if (doAwesomeTransition) overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        doAwesomeTransition = false;
        // The list is rebuilt from the settings map each time, so alarms added or removed on other
        // screens appear on return.
        adapter.clear();
        adapter.addAll(updateAdapter());
        adapter.notifyDataSetChanged();

        startFragmentPopupStuff();

        //SET EVERYTHING THATS CHANGED
        X.alarmMaster.startRingingAlarm();
        // getNextNonRingingAlarmTime is asked after the ringing alarm is started. A result of
        // Long.MAX_VALUE makes setNextAlarmTime show "NO ALARMS SET".
        setNextAlarmTime(X.alarmMaster.getNextNonRingingAlarmTime());

        int coins, levelUnlocked;
        String level;
        LoadPlay.LevelInfo[] levels;
        String pathName;

        // Each case reads the coins, current level and unlocked level for one difficulty. The
        // default branch covers medium and any other value, and labels it CASUAL.
        switch (Settings.ChallengeDiffT.values()[X.s.genS.getPairValIndex(Settings.GenT.challengeDiff.ordinal())]) {
            default:
                coins = X.s.genS.getPairValueInt(Settings.GenT.coinsMedium.ordinal());
                level = X.s.genS.getPairValue(Settings.GenT.levelMedium.ordinal());
                levelUnlocked = X.s.genS.getPairValueInt(Settings.GenT.unlockedLevelMedium.ordinal());
                levels = LoadPlay.LEVELS_MEDIUM;
                pathName = "CASUAL";
                break;
            case easy:
                coins = X.s.genS.getPairValueInt(Settings.GenT.coinsEasy.ordinal());
                level = X.s.genS.getPairValue(Settings.GenT.levelEasy.ordinal());
                levelUnlocked = X.s.genS.getPairValueInt(Settings.GenT.unlockedLevelEasy.ordinal());
                levels = LoadPlay.LEVELS_EASY;
                pathName = "EASY";
                break;
            case hard:
                coins = X.s.genS.getPairValueInt(Settings.GenT.coinsHard.ordinal());
                level = X.s.genS.getPairValue(Settings.GenT.levelHard.ordinal());
                levelUnlocked = X.s.genS.getPairValueInt(Settings.GenT.unlockedLevelHard.ordinal());
                levels = LoadPlay.LEVELS_HARD;
                pathName = "HARD";
                break;
            case zombies:
                coins = X.s.genS.getPairValueInt(Settings.GenT.coinsZombies.ordinal());
                level = X.s.genS.getPairValue(Settings.GenT.levelZombies.ordinal());
                levelUnlocked = X.s.genS.getPairValueInt(Settings.GenT.unlockedLevelZombies.ordinal());
                levels = LoadPlay.LEVELS_ZOMBIES;
                pathName = "ZOMBIES";
                break;
            case rainbow:
                coins = X.s.genS.getPairValueInt(Settings.GenT.coinsRainbow.ordinal());
                level = X.s.genS.getPairValue(Settings.GenT.levelRainbow.ordinal());
                levelUnlocked = X.s.genS.getPairValueInt(Settings.GenT.unlockedLevelRainbow.ordinal());
                levels = LoadPlay.LEVELS_RAINBOW;
                pathName = "RAINBOW";
                break;
        }

        // levelUnlocked is 1-based and must lie between 1 and levels.length. For example, an
        // unlocked level of 3 reads levels[2], and with 120 coins and a target of 200 the label
        // shows "120/200".
        animateCoinsToNextLevel = levels[levelUnlocked - 1].getCoinsToBeat();
        tvCoins.setText("" + coins + "/" + animateCoinsToNextLevel);

        bLevels.setText(pathName + "\nLEVELS");
        bPractice.setText("PRACTICE\nLEVEL " + level);

        //ADSTUFF
        if(X.purchases.isAnythingPurchased()) lAdFrame.setVisibility(View.GONE);
        else {
            lAdFrame.setVisibility(View.VISIBLE);
        }

        if (adView != null) adView.resume();

        // A pending purchase takes over this resume. In that case no consent form, tutorial,
        // rating or permission dialog is shown.
        if (purchaseTomakeOnResume == null) {
            //SHOW TUTORIAL IF CHOSEN DIFFICULTY
            boolean showTutorial = false;
            // From Android Q on, the app asks for the draw-over-other-apps permission when it is
            // missing.
            boolean showPermissionRequest = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !android.provider.Settings.canDrawOverlays(this));
            // While GDPR consent is still unknown, only the consent form is shown. The tutorial
            // and permission prompt wait for a later resume.
            if (X.s.genS.getPairValIndex(Settings.GenT.gdprConsentBackup.ordinal()) == Settings.GdprConsentT.unknown.ordinal()) {
                showTutorial = false;
                showPermissionRequest = false;
                showGdprConsentDialog();
            } else if (X.lastActivityShown == ActivityPickerTimeCircle.class && !showPermissionRequest
                    && X.s.genS.getPairValIndex(Settings.GenT.shownTutorialDifficulty.ordinal()) == Settings.YesNoT.no.ordinal()) {
                showTutorial = true;
            }
            if (showTutorial) {
                // The flag is saved before the overlay appears, so the tutorial shows at most once
                // even if the user leaves without tapping it.
                X.s.genS.setPair(Settings.GenT.shownTutorialDifficulty.ordinal(), Settings.YesNoT.yes.ordinal());

                lAll.setBackgroundResource(R.color.greytransparent);
                lDifficulty.setVisibility(View.VISIBLE);
                lTutorial.setVisibility(View.VISIBLE);
                // Tapping anywhere on the overlay clears the grey background and hides both
                // tutorial layers.
                lTutorial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lAll.setBackgroundResource(android.R.color.transparent);
                        lDifficulty.setVisibility(View.GONE);
                        lTutorial.setVisibility(View.GONE);
                    }
                });
            } else {
                lAll.setBackgroundResource(android.R.color.transparent);
                lDifficulty.setVisibility(View.GONE);
                lTutorial.setVisibility(View.GONE);

                //GET A RATING!!!!
                boolean askForRating = false;
                // The rating prompt needs at least 10 alarms since the last nag and no block. The
                // block is set before the dialog shows, so the user is asked once whatever they
                // answer, which is why the negative button has no body.
                if (X.s.genS.getPairValIndex(Settings.GenT.ratingsNagBlocked.ordinal()) != Settings.YesNoT.yes.ordinal()) {
                    if (X.s.genS.getPairValueInt(Settings.GenT.alarmsSinceLastRatingsNag.ordinal()) >= 10) {
                        askForRating = true;
                        X.s.genS.setPair(Settings.GenT.ratingsNagBlocked.ordinal(), Settings.YesNoT.yes.ordinal());
                    }
                }
                if (askForRating) {
                    //the permission request waits while the rating dialog is shown
                    showPermissionRequest = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Do you appreciate PlayTime Alarm Clock?  Give us a rating on Google Play!")
                            .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(goToMarket);
                                }
                            })
                            .setNegativeButton("DON'T ASK AGAIN", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    builder.create().show();
                }
            }
            if (showPermissionRequest) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("PlayTime requires permissions turned on to show the alarm screen properly.  This is due to new changes in Android Q.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName()));
                                // Request code 5 goes through onActivityResult, which hands every
                                // result to the purchase helper.
                                startActivityForResult(intent, 5);

                            }
                        });
                builder.create().show();


            }
        } else {
            // Any tutorial overlay left from an earlier resume is hidden before the purchase flow
            // starts.
            lAll.setBackgroundResource(android.R.color.transparent);
            lDifficulty.setVisibility(View.GONE);
            lTutorial.setVisibility(View.GONE);
            X.purchases.purchase(this, purchaseTomakeOnResume, new Purchases.PurchasesCallback() {
                @Override
                public void onInitialized() {
                    // Runs inside the purchase callback. It relies on the static field still
                    // holding the product, since the field is cleared right after purchase()
                    // returns.
                    LogFile.dout("ads initialized for " + MainActivity.purchaseTomakeOnResume.name());

                }

                @Override
                public void purchaseFinished(String product) {

                    LogFile.dout("purchase complete");
                    Toast t = Toast.makeText(MainActivity.this, "PURCHASE COMPLETE!", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            });


            // Cleared here so the next resume returns to the normal popup path instead of
            // repeating the purchase.
            purchaseTomakeOnResume = null;
        }


        // Recorded last, so the tutorial check in a later onResume sees which screen was shown
        // before it.
        X.lastActivityShown = MainActivity.class;
    }

    /**
     * Builds the consent form, which loads asynchronously. The form shows itself once loaded, and
     * the user's choice is copied into the gdprConsentBackup setting when it closes.
     */
    void showGdprConsentDialog() {
        // Consent has not been obtained so proceed with consent request.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://policy.example/alarm-clock-privacy-policy");
        }
        catch (MalformedURLException e) {}

        LogFile.dout("loading gdpr consent form");
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                        LogFile.dout("gdpr consent changed to " + consentStatus.toString());
                        // UNKNOWN is stored as unknown, so the form is offered again on the next
                        // onResume.
                        switch (consentStatus) {
                            case PERSONALIZED:
                                X.s.genS.setPair(Settings.GenT.gdprConsentBackup.ordinal(), Settings.GdprConsentT.personalized.ordinal());
                                break;
                            case NON_PERSONALIZED:
                                X.s.genS.setPair(Settings.GenT.gdprConsentBackup.ordinal(), Settings.GdprConsentT.nonPersonalized.ordinal());
                                break;
                            case UNKNOWN:
                                X.s.genS.setPair(Settings.GenT.gdprConsentBackup.ordinal(), Settings.GdprConsentT.unknown.ordinal());
                                break;
                        }

                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        LogFile.dout("ERROR loading consent form: " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // Loading is what eventually fires onConsentFormLoaded, which shows the form. It fires
        // onConsentFormError instead if loading fails.
        consentForm.load();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
    }

    /**
     * Builds the ad request from the test-device list and the stored consent, then creates a
     * banner, adds it to the ad layout and starts loading it.
     */
    public void adOnCreate() {

        AdRequest.Builder adReq = new AdRequest.Builder();
        for (int j = 0; j < X.adTestDevices.length; j++) adReq = adReq.addTestDevice(X.adTestDevices[j]);

        Bundle extras = new Bundle();
        // nonPersonalized and unknown both request non-personalized ads. personalized and
        // notEurope send an empty extras bundle.
        switch(Settings.GdprConsentT.values()[X.s.genS.getPairValIndex(Settings.GenT.gdprConsentBackup.ordinal())]) {
            case nonPersonalized:
            case unknown:
                LogFile.dout("serving NONPERSONALIZED ad for: " + X.s.genS.getPairValue(Settings.GenT.gdprConsentBackup.ordinal()));
                // "npa" set to "1" is the AdMob network extra that requests non-personalized ads.
                extras.putString("npa", "1");
                break;
            case personalized:
            case notEurope:
                LogFile.dout("serving PERSONALIZED ad for: " + X.s.genS.getPairValue(Settings.GenT.gdprConsentBackup.ordinal()));
                //this case is just for clarity
                break;
        }
        adReq = adReq.addNetworkExtrasBundle(AdMobAdapter.class, extras);

            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(X.adId);
            // The banner is put into the layout before loading, so it appears as soon as an ad
            // arrives.
            lAdBanner.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(){
                    // Code to be executed when an ad finishes loading.
                    LogFile.dout("ad loaded");
                }
                @Override
                public void onAdFailedToLoad(int errorCode){
                    LogFile.dout("ad failed to load");
                }

            });
            adView.loadAd(adReq.build());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the list scroll state only once an adapter exists.
        if (adapter != null) {
            // save index and top position
            int index = listView.getFirstVisiblePosition();
            outState.putInt(BUNDLE_SCROLL_POSITION, index);

            // save y offset
            View v = listView.getChildAt(0);
            // With no child visible, the offset is saved as 0.
            int top = (v == null) ? 0 : v.getTop();
            outState.putInt(BUNDLE_SCROLL_INDEX, top);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result, including the permission screen's request code 5, goes to the
        // purchase helper.
        X.purchases.purch.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The adapter keeps its own list, which onResume clears and refills rather than replacing the
     * adapter.
     */
    public void newAdapter() {
        if (listView != null) {
            adapter = new AdapterAlarms(this, updateAdapter());

            listView.setAdapter(adapter);
        }
    }

    /**
     * Pair 0 of the alarm map holds the entry count as text, and pairs 1 to n hold the alarm
     * numbers. For example, a count of "2" with pairs "0" and "3" yields [0, 3, -1].
     */
    public static ArrayList<Integer> updateAdapter() {
        Integer[] newAdapterS = new Integer[Integer.valueOf(X.s.aMapS.getPairValue(0)) + 1];
        for (int i = 0; i < newAdapterS.length - 1; i++) newAdapterS[i] = Integer.valueOf(X.s.aMapS.getPairValue(i + 1));
        //last entry marks the end of the list
        newAdapterS[newAdapterS.length - 1] = -1;
        ArrayList<Integer> list = new ArrayList<>();
        list.addAll(Arrays.asList(newAdapterS));
        return list;
    }

    /**
     * Formats the next alarm time, choosing a 24-hour or 12-hour pattern, and adds the weekday
     * only when the alarm falls on a different day of the year than today.
     */
    public void setNextAlarmTime(long finalTime) {

        String text;
        if (finalTime < Long.MAX_VALUE) {
            Calendar calOff = Calendar.getInstance();
            Calendar calNow = Calendar.getInstance();
            calOff.setTimeInMillis(finalTime);

            SimpleDateFormat sdf;
            if(X.is24Hour(this)) {
                if (calNow.get(Calendar.DAY_OF_YEAR) == calOff.get(Calendar.DAY_OF_YEAR)) sdf = new SimpleDateFormat("HH:mm");
                else sdf = new SimpleDateFormat("HH:mm, E");
            }
            else {
                if (calNow.get(Calendar.DAY_OF_YEAR) == calOff.get(Calendar.DAY_OF_YEAR)) sdf = new SimpleDateFormat("h:mma");
                else sdf = new SimpleDateFormat("h:mma, E");
            }

            // The output is upper-cased, so in an English locale an alarm at 7:05 tomorrow under
            // the 12-hour pattern reads "7:05AM, TUE".
            String off = sdf.format(calOff.getTime()).toUpperCase();

            text = "NEXT: " + off;

        } else text = "NO ALARMS SET";
        tvNextAlarm.setText(text);
    }

    public static void showAd(Activity c, int moneyWhenAdComplete, boolean onlyIfNotPurchased){
    }

    public void startFragmentPopupStuff(){
    }

}
