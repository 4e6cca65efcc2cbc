/*
 * Builds the settings screen: onCreate binds each view, loads its state from the shared X.s
 * settings store and attaches click listeners that write changes straight back into that store, so
 * there is no separate save step. Toggles and cycling buttons share one pattern: read the stored
 * enum index, compute the next value, write it, then redraw the label from the store. While the
 * screen is resumed, a self-reposting runnable redraws the alarm-volume gauge every second;
 * onResume starts it and onPause cancels it. The other public View handlers open dialogs, other
 * activities or external intents for purchasing, sharing, rating, consent reset and bug reports.
 */
package com.ixronix.playtime.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;
import com.ixronix.playtime.Tweaks;
import com.ixronix.playtime.alarmclocklib.LogFile;
import com.ixronix.playtime.alarmclocklib.Purchases;
import com.ixronix.playtime.alarmclocklib.Settings;
import com.ixronix.playtime.alarmclocklib.Theme;
import com.ixronix.playtime.alarmclocklib.X;

public class SettingsActivity extends Activity {

    /**
     * Views are bound once in onCreate and every handler below dereferences them without checks.
     */
    Button tone, volume, snoozeTime, snoozeLimit, facebook, rate, audioCredits, gdpr;
    ButtonPixel4x7 buy;
    LinearLayout buyLayout;
    /**
     * Alarm-stream volume from the last setVolume call, in the stream's own 0..max scale.
     */
    int currVol;
    ImageView viewVolume;
    /**
     * Obtained in onCreate before the first setVolume call, which dereferences it.
     */
    AudioManager audio;
    CheckBox vibrate, startGameMuted, musicInGame, gradual;

    /**
     * Maps the alarm stream volume onto one of the 13 gauge images by scaling currVol/maxVol to an
     * index 0..12, truncating. Example: max 7 and current 3 give 3/7 ≈ 0.43, times 12 ≈ 5.14, so
     * index 5 and vol6; current 7 gives exactly 12 and vol13, so the last image appears only at
     * full volume.
     */
    private void setVolume() {
        int[] vol = {R.drawable.vol1, R.drawable.vol2, R.drawable.vol3, R.drawable.vol4, R.drawable.vol5, R.drawable.vol6,
                R.drawable.vol7, R.drawable.vol8, R.drawable.vol9, R.drawable.vol10, R.drawable.vol11, R.drawable.vol12, R.drawable.vol13};
        int maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        currVol = audio.getStreamVolume(AudioManager.STREAM_ALARM);
        // Float division keeps the fraction, where integer division would give 0 for every level
        // below max; with max 0 the quotient is NaN, which casts to index 0.
        float p = (float)currVol / maxVol;
        int val = (int)(p * (vol.length - 1));
        viewVolume.setImageResource(vol[val]);
    }

    // Polls the alarm stream volume once a second while the activity is shown
    Runnable volumeCheck = new Runnable() {
        public void run() {
            // Stops rescheduling once the activity is finishing, so the loop ends even without
            // onPause; otherwise it reposts itself on the volume button's queue, which is where
            // onPause removes it.
            if(!isFinishing()) {
                setVolume();
                volume.postDelayed(volumeCheck, 1000);
            }
        }
    };

    /**
     * Flashes a button's text four times, 80 ms apart, with the first step run synchronously on
     * the caller's thread. Trace: white (3 left), black (2), white (1), black (0, stop), so the
     * text ends black about 240 ms later. Each call makes its own runnable and counter, so rapid
     * clicks run overlapping sequences.
     */
    private void blinkText(Button btn) {
        final Button fbtn = btn;

        new Runnable() {
            boolean isWhite = false;
            int blinksLeft = 4;
            public void run() {
                if(isWhite)
                    fbtn.setTextColor(getResources().getColor(android.R.color.black));
                else
                    fbtn.setTextColor(getResources().getColor(android.R.color.white));
                isWhite = !isWhite;
                --blinksLeft;
                if (blinksLeft > 0)
                    fbtn.postDelayed(this, 80);
            }
        }.run();
    }

    /**
     * Redraws the snooze-duration label from the stored index; an index outside SnoozeDurationT
     * throws from values()[], and a constant with no case leaves the previous text.
     */
    private void setSnoozeTimeText() {
        Settings.SnoozeDurationT st = Settings.SnoozeDurationT.values()[X.s.toneS.getPairValIndex(Settings.ToneT.snoozeTime.ordinal())];
        switch(st) {
            case min1:
                snoozeTime.setText("1 MIN.");
                break;
            case min2:
                snoozeTime.setText("2 MIN.");
                break;
            case min3:
                snoozeTime.setText("3 MIN.");
                break;
            case min5:
                snoozeTime.setText("5 MIN.");
                break;
            case min8:
                snoozeTime.setText("8 MIN.");
                break;
            case min10:
                snoozeTime.setText("10 MIN.");
                break;
            case min12:
                snoozeTime.setText("12 MIN.");
                break;
            case min15:
                snoozeTime.setText("15 MIN.");
                break;
            case min20:
                snoozeTime.setText("20 MIN.");
                break;
        }
    }

    /**
     * Same lookup for the snooze limit, from the stored index to MaxSnoozes and then to fixed
     * label text.
     */
    private void setSnoozeLimitText() {
        Settings.MaxSnoozes ms = Settings.MaxSnoozes.values()[X.s.toneS.getPairValIndex(Settings.ToneT.maxSnoozes.ordinal())];
        switch(ms) {
            case snoozeNone:
                snoozeLimit.setText("NO SNOOZE");
                break;
            case snooze1:
                snoozeLimit.setText("1 SNOOZE");
                break;
            case snooze2:
                snoozeLimit.setText("2 SNOOZES");
                break;
            case snooze3:
                snoozeLimit.setText("3 SNOOZES");
                break;
            case snooze4:
                snoozeLimit.setText("4 SNOOZES");
                break;
            case snooze5:
                snoozeLimit.setText("5 SNOOZES");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before setVolume below reads from it.
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The layout must be inflated before the findViewById calls, or they return null.
        setContentView(R.layout.settings_all);

        tone = findViewById(R.id.tone);
        volume = findViewById(R.id.volume);
        snoozeTime = findViewById(R.id.snooze_time);
        snoozeLimit = findViewById(R.id.snooze_limit);
        facebook = findViewById(R.id.share);
        audioCredits = findViewById(R.id.audio_credits);
        gdpr = findViewById(R.id.gdpr);
        rate = findViewById(R.id.rate);
        vibrate = findViewById(R.id.vibrate);
        startGameMuted = findViewById(R.id.sounds_in_game);
        musicInGame = findViewById(R.id.music_in_game);
        gradual = findViewById(R.id.gradual);
        viewVolume = findViewById(R.id.volume_view);
        buy = findViewById(R.id.buy);
        buyLayout = findViewById(R.id.buy_layout);

        // onResume sets this label again, after the audio picker may have changed the stored name.
        tone.setText(X.s.toneS.getPairValue(Settings.ToneT.audioName.ordinal()));
        setVolume();
        volume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ADJUST_SAME leaves the level unchanged and FLAG_SHOW_UI only opens the system
                // volume panel; the user changes the level there, and the one-second poll redraws
                // the gauge.
                audio.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                blinkText(volume);
                LogFile.dout("VOL:" + audio.getStreamVolume(AudioManager.STREAM_ALARM));
            }
        });

        vibrate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blinkText(vibrate);
                // By the time a CheckBox click listener runs, the box has already toggled, so
                // isChecked is the new state to store.
                if(vibrate.isChecked())
                    X.s.toneS.setPair(Settings.ToneT.vibrate.ordinal(), Settings.OnOffT.on.ordinal());
                else
                    X.s.toneS.setPair(Settings.ToneT.vibrate.ordinal(), Settings.OnOffT.off.ordinal());
            }
        });
        // setChecked fires checked-change listeners, not click listeners, so syncing the box here
        // writes nothing back to the settings.
        vibrate.setChecked(X.s.toneS.getPairValIndex(Settings.ToneT.vibrate.ordinal()) == Settings.OnOffT.on.ordinal() ? true : false);

        gradual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blinkText(gradual);
                if(gradual.isChecked())
                    X.s.toneS.setPair(Settings.ToneT.fade.ordinal(), Settings.FadeT.gradual.ordinal());
                else
                    X.s.toneS.setPair(Settings.ToneT.fade.ordinal(), Settings.FadeT.instant.ordinal());
            }
        });
        gradual.setChecked(X.s.toneS.getPairValIndex(Settings.ToneT.fade.ordinal()) == Settings.FadeT.gradual.ordinal() ? true : false);

        startGameMuted.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blinkText(startGameMuted);
                // Stored in genS rather than toneS, as musicInGame below is.
                if(startGameMuted.isChecked())
                    X.s.genS.setPair(Settings.GenT.startGameMuted.ordinal(), Settings.OnOffT.on.ordinal());
                else
                    X.s.genS.setPair(Settings.GenT.startGameMuted.ordinal(), Settings.OnOffT.off.ordinal());
            }
        });
        startGameMuted.setChecked(X.s.genS.getPairValIndex(Settings.GenT.startGameMuted.ordinal()) == Settings.OnOffT.on.ordinal() ? true : false);

        musicInGame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blinkText(musicInGame);
                if(musicInGame.isChecked())
                    X.s.genS.setPair(Settings.GenT.musicInGame.ordinal(), Settings.OnOffT.on.ordinal());
                else
                    X.s.genS.setPair(Settings.GenT.musicInGame.ordinal(), Settings.OnOffT.off.ordinal());
            }
        });
        musicInGame.setChecked(X.s.genS.getPairValIndex(Settings.GenT.musicInGame.ordinal()) == Settings.OnOffT.on.ordinal() ? true : false);

        snoozeTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blinkText(snoozeTime);
                Settings.SnoozeDurationT st =
                        Settings.SnoozeDurationT.values()[X.s.toneS.getPairValIndex(Settings.ToneT.snoozeTime.ordinal())];
                // Cycles the durations in a fixed loop: 1, 2, 3, 5, 8, 10, 12, 15, 20, then back
                // to 1. Example: a stored min12 writes min15, and the label becomes "15 MIN.".
                switch(st) {
                    case min1:
                        X.s.toneS.setPair(Settings.ToneT.snoozeTime.ordinal(), Settings.SnoozeDurationT.min2.ordinal());
                        break;
                    case min2:
                        X.s.toneS.setPair(Settings.ToneT.snoozeTime.ordinal(), Settings.SnoozeDurationT.min3.ordinal());
                        break;
                    case min3:
                        X.s.toneS.setPair(Settings.ToneT.snoozeTime.ordinal(), Settings.SnoozeDurationT.min5.ordinal());
                        break;
                    case min5:
                        X.s.toneS.setPair(Settings.ToneT.snoozeTime.ordinal(), Settings.SnoozeDurationT.min8.ordinal());
                        break;
                    case min8:
                        X.s.toneS.setPair(Settings.ToneT.snoozeTime.ordinal(), Settings.SnoozeDurationT.min10.ordinal());
                        break;
                    case min10:
                        X.s.toneS.setPair(Settings.ToneT.snoozeTime.ordinal(), Settings.SnoozeDurationT.min12.ordinal());
                        break;
                    case min12:
                        X.s.toneS.setPair(Settings.ToneT.snoozeTime.ordinal(), Settings.SnoozeDurationT.min15.ordinal());
                        break;
                    case min15:
                        X.s.toneS.setPair(Settings.ToneT.snoozeTime.ordinal(), Settings.SnoozeDurationT.min20.ordinal());
                        break;
                    case min20:
                        X.s.toneS.setPair(Settings.ToneT.snoozeTime.ordinal(), Settings.SnoozeDurationT.min1.ordinal());
                        break;
                }
                // The label is read back from the store, so it shows what setPair stored.
                setSnoozeTimeText();
            }
        });
        setSnoozeTimeText();

        snoozeLimit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blinkText(snoozeLimit);
                Settings.MaxSnoozes ms = Settings.MaxSnoozes.values()[X.s.toneS.getPairValIndex(Settings.ToneT.maxSnoozes.ordinal())];
                // Cycles none, 1, 2, 3, 4, 5, then back to none; a stored snooze5 becomes
                // snoozeNone and shows "NO SNOOZE".
                switch(ms) {
                    case snoozeNone:
                        X.s.toneS.setPair(Settings.ToneT.maxSnoozes.ordinal(), Settings.MaxSnoozes.snooze1.ordinal());
                        break;
                    case snooze1:
                        X.s.toneS.setPair(Settings.ToneT.maxSnoozes.ordinal(), Settings.MaxSnoozes.snooze2.ordinal());
                        break;
                    case snooze2:
                        X.s.toneS.setPair(Settings.ToneT.maxSnoozes.ordinal(), Settings.MaxSnoozes.snooze3.ordinal());
                        break;
                    case snooze3:
                        X.s.toneS.setPair(Settings.ToneT.maxSnoozes.ordinal(), Settings.MaxSnoozes.snooze4.ordinal());
                        break;
                    case snooze4:
                        X.s.toneS.setPair(Settings.ToneT.maxSnoozes.ordinal(), Settings.MaxSnoozes.snooze5.ordinal());
                        break;
                    case snooze5:
                        X.s.toneS.setPair(Settings.ToneT.maxSnoozes.ordinal(), Settings.MaxSnoozes.snoozeNone.ordinal());
                        break;
                }
                setSnoozeLimitText();
            }
        });
        setSnoozeLimitText();
        // The consent-reset button shows only when the ads consent library places the request in
        // the EEA or cannot tell; elsewhere GONE removes it from the layout.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        if(consentInformation.isRequestLocationInEeaOrUnknown()) {
            gdpr.setVisibility(View.VISIBLE);
        }
        else {
            gdpr.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Cancels the pending volume poll while the screen is hidden; onResume schedules it again.
        volume.removeCallbacks(volumeCheck);
    }
    @Override
    public void onResume(){
        super.onResume();
        // Records this screen as the last one shown in the shared X state.
        X.lastActivityShown = SettingsActivity.class;
        tone.setText(X.s.toneS.getPairValue(Settings.ToneT.audioName.ordinal()));
        // The first poll runs one second after resuming, and each run reschedules itself.
        volume.postDelayed(volumeCheck, 1000);
        // Any purchase at all hides the buy row, not only the ad-free one; otherwise the button
        // shows the ad-free price from the purchase helper.
        if (X.purchases.isAnythingPurchased()) {
            buyLayout.setVisibility(View.GONE);
        }
        else {
            buy.setText(X.purchases.getPrice(Purchases.PurchaseT.adfree));
            buyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        X.purchases.purch.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Public handlers taking a single View have the signature android:onClick requires; this one
     * opens the audio picker, whose choice onResume then shows.
     */
    public void onTone(View v) {
        startActivity(new Intent(this, ActivityAudioPicker.class));
    }

    /**
     * Asks for confirmation first; only YES changes anything, and NO just closes the dialog.
     */
    public void onResetGame(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Reset all levels and set coins to zero for all paths?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Each level of all five paths gets coins "-1", while the per-path totals below
                // become "0" and both current and unlocked level become "1".
                for(int i = 0; i < X.s.levelSeasy.length; ++i) {
                    X.s.levelSeasy[i].setPairNoCommit(Settings.LevelT.coins.ordinal(), "-1");
                }
                for(int i = 0; i < X.s.levelSmedium.length; ++i) {
                    X.s.levelSmedium[i].setPairNoCommit(Settings.LevelT.coins.ordinal(), "-1");
                }
                for(int i = 0; i < X.s.levelShard.length; ++i) {
                    X.s.levelShard[i].setPairNoCommit(Settings.LevelT.coins.ordinal(), "-1");
                }
                for(int i = 0; i < X.s.levelSzombies.length; ++i) {
                    X.s.levelSzombies[i].setPairNoCommit(Settings.LevelT.coins.ordinal(), "-1");
                }
                for(int i = 0; i < X.s.levelSrainbow.length; ++i) {
                    X.s.levelSrainbow[i].setPairNoCommit(Settings.LevelT.coins.ordinal(), "-1");
                }
                X.s.genS.setPairNoCommit(Settings.GenT.levelEasy.ordinal(), "1");
                X.s.genS.setPairNoCommit(Settings.GenT.unlockedLevelEasy.ordinal(), "1");
                X.s.genS.setPairNoCommit(Settings.GenT.coinsEasy.ordinal(), "0");
                X.s.genS.setPairNoCommit(Settings.GenT.levelMedium.ordinal(), "1");
                X.s.genS.setPairNoCommit(Settings.GenT.unlockedLevelMedium.ordinal(), "1");
                X.s.genS.setPairNoCommit(Settings.GenT.coinsMedium.ordinal(), "0");
                X.s.genS.setPairNoCommit(Settings.GenT.levelHard.ordinal(), "1");
                X.s.genS.setPairNoCommit(Settings.GenT.unlockedLevelHard.ordinal(), "1");
                X.s.genS.setPairNoCommit(Settings.GenT.coinsHard.ordinal(), "0");
                X.s.genS.setPairNoCommit(Settings.GenT.levelZombies.ordinal(), "1");
                X.s.genS.setPairNoCommit(Settings.GenT.unlockedLevelZombies.ordinal(), "1");
                X.s.genS.setPairNoCommit(Settings.GenT.coinsZombies.ordinal(), "0");
                X.s.genS.setPairNoCommit(Settings.GenT.levelRainbow.ordinal(), "1");
                X.s.genS.setPairNoCommit(Settings.GenT.unlockedLevelRainbow.ordinal(), "1");
                // Every write above uses setPairNoCommit and this is the only setPair call, so new
                // reset steps belong above it to keep it last.
                X.s.genS.setPair(Settings.GenT.coinsRainbow.ordinal(), "0");
            }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Explains battery-saver interference; the positive button opens the help site in a browser
     * through ACTION_VIEW, and the other button just closes the dialog.
     */
    public void onWhitelist(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Some phones have built-in battery savers that can cause reliability problems with alarm clock apps.  If you are experiencing problems, go to dontkillmyapp.com to find out how to whitelist this app.").setPositiveButton("GO TO WEBSITE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.dontkillmyapp.com"));
                startActivity(viewIntent);
            }
        }).setNegativeButton("MAYBE LATER", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Starts the ad-free purchase through the helper; purchaseFinished hides the buy row at once,
     * without waiting for the next onResume check, and a centered toast confirms it.
     */
    public void onBuy(View v) {
        LogFile.dout("launching purchase flow for ad-free");
        X.purchases.purchase(this, Purchases.PurchaseT.adfree, new Purchases.PurchasesCallback() {

            @Override
            public void purchaseFinished(String purchaseId) {
                LogFile.dout("removing ads purchase");
                buyLayout.setVisibility(View.GONE);
                Toast toast = Toast.makeText(SettingsActivity.this, "AD-FREE HAS BEEN PURCHASED!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onInitialized() {
                LogFile.dout("ads initialized for adfree");
            }
        });

    }

    /**
     * Sends a plain-text share message through ACTION_SEND with no chooser; FLAG_ACTIVITY_NEW_TASK
     * starts the receiving app in its own task.
     */
    public void onShare(View v) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_TEXT, "PlayTime Alarm Clock is a side scrolling pixel platformer you play every morning to wake up!  Download it from Google Play https://play.google.com/store/apps/details?id=com.ixronix.playtime");
        startActivity(i);
    }

    public void onRate(View v) {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
    }

    /**
     * Credit dialog whose single OK button has an empty listener; the dialog dismisses itself when
     * the button is pressed.
     */
    public void onAudioCredits(View v) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Audio Credits");
        String msg = "The following artists from Free Music Archive have released material licensed under Creative Commons Attribution License 3.0:  Artist One, Artist Two.\n\n";
        msg += "Stock media provided by Artist Three, Artist Four, Artist Five, Artist Six, Artist Seven, and Artist Eight from Pond5 www.pond5.com.\n";
        dialog.setMessage(msg);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * Clears stored ad consent, requests it again through X.getGdprConsent, and also sets the
     * backup copy in genS to unknown; the toast uses the application context.
     */
    public void onResetGdpr(View v) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.reset();
        X.getGdprConsent(this);
        X.s.genS.setPair(Settings.GenT.gdprConsentBackup.ordinal(), Settings.GdprConsentT.unknown.ordinal());
        Toast.makeText(getApplicationContext(), "Ad Consent Reset", Toast.LENGTH_LONG).show();
    }

    public void onContact(View v) {
        // A random report number from 0 to 999: Math.random() is below 1, so the product stays
        // below 1000 and truncates; the same number goes into the subject and the log line.
        final int id = (int) (Math.random() * 1000f);
        String s = LogFile.lastGameCrumbs;

        // Non-production builds also append the stored last crumbs of every level on the current
        // challenge path; medium and any unlisted difficulty take the default branch.
        if (Tweaks.RELEASE != Tweaks.ReleaseVersion.production) {
            Settings.ChallengeDiffT diff = Settings.ChallengeDiffT.values()[X.s.genS.getPairValIndex(Settings.GenT.challengeDiff.ordinal())];
            Settings.LevelSettings[] ls = null;
            switch (diff) {
                case easy:
                    ls = X.s.levelSeasy;
                    break;
                case hard:
                    ls = X.s.levelShard;
                    break;
                case zombies:
                    ls = X.s.levelSzombies;
                    break;
                case rainbow:
                    ls = X.s.levelSrainbow;
                    break;
                default:
                    ls = X.s.levelSmedium;
                    break;
            }
            for(int i = 0; i < ls.length; ++i) {
                s += "\n\n" + ls[i].getPairValue(Settings.LevelT.lastCrumbs.ordinal());
            }
        }

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of recipients; here it holds the developer address and an
        // empty string.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{Theme.developerEmail, ""});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Theme.appTitle + " Bug Report #" + String.valueOf(id));
        // The body carries the OS release, app version, device maker and model, the crumbs, both
        // persistent logs (false for alarm, true for game, per the labels) and the three purchase
        // flags.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Your recent alarm clock activity will be sent to the developer via the bug tracking system.  " +
                "Please describe your issue, and what you were doing when the issue occurred.\n\n" + "Android:" + android.os.Build.VERSION.RELEASE + " App:" + Theme.version +
                " Model:" + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " \n\nLast: " + s + "\n\nAlarm Log:\n" + LogFile.getPersistentLog(false) +
                "\nGame Log:\n" + LogFile.getPersistentLog(true) + "\n\nPurchases:\nAd-Free: " + X.purchases.isPurchased(Purchases.PurchaseT.adfree) +
                "\nZombies: " + X.purchases.isPurchased(Purchases.PurchaseT.zombies) +
                "\nRainbow: " + X.purchases.isPurchased(Purchases.PurchaseT.rainbow));
        emailIntent.setType("text/plain");
        startActivity(Intent.createChooser(emailIntent, "Send email using..."));

        // Logged right after the chooser opens, whether or not the user goes on to send.
        LogFile.dout("user sent bug report #" + String.valueOf(id));
        LogFile.error("user sent bug report", -1, 1);

    }

    public void onViewPrivacy(View v) {
        // Opens the privacy policy page in a browser through ACTION_VIEW.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/alarm-clock-privacy-policy"));
        startActivity(viewIntent);
    }

    public void onSnoozeTime(View v) {

    }

    public void onSoundsInGame(View v) {

    }

    public void onVolume(View v) {

    }

}
