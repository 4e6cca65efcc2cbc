package com.ixronix.playtime.android;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.playtime.alarmclocklib.LogFile;
import com.ixronix.playtime.alarmclocklib.Settings;
import com.ixronix.playtime.alarmclocklib.X;

/**
 * Practice play of one level of the chosen path, full screen. The level comes 1-based in
 * Intent.EXTRA_TEXT; -1 plays the path's current level. The screen ends when the game reports
 * completed, which in practice comes from the HUD's exit.
 */
public class AndroidLauncher extends AndroidApplication {
    Game game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As in ActivityAlarmAlarm, medium and any value not listed fall back to the medium path.
        int coins, level;
        Settings.ChallengeDiffT difficulty = Settings.ChallengeDiffT.values()[X.s.genS.getPairValIndex(Settings.GenT.challengeDiff.ordinal())];
        switch (difficulty) {
            case easy:
                level = X.s.genS.getPairValueInt(Settings.GenT.levelEasy.ordinal());
                coins = X.s.genS.getPairValueInt(Settings.GenT.coinsEasy.ordinal());
                break;
            default:
                level = X.s.genS.getPairValueInt(Settings.GenT.levelMedium.ordinal());
                coins = X.s.genS.getPairValueInt(Settings.GenT.coinsMedium.ordinal());
                break;
            case hard:
                level = X.s.genS.getPairValueInt(Settings.GenT.levelHard.ordinal());
                coins = X.s.genS.getPairValueInt(Settings.GenT.coinsHard.ordinal());
                break;
            case zombies:
                level = X.s.genS.getPairValueInt(Settings.GenT.levelZombies.ordinal());
                coins = X.s.genS.getPairValueInt(Settings.GenT.coinsZombies.ordinal());
                break;
            case rainbow:
                level = X.s.genS.getPairValueInt(Settings.GenT.levelRainbow.ordinal());
                coins = X.s.genS.getPairValueInt(Settings.GenT.coinsRainbow.ordinal());
                break;
        }
        int pickedLevel = getIntent().getIntExtra(Intent.EXTRA_TEXT, -1);
        if (pickedLevel >= 1) level = pickedLevel;
        LogFile.dout("starting practice, level " + level + ", coins " + coins + ", difficulty " + difficulty.toString());

        Game.LogCallback logCallback = new Game.LogCallback() {
            public void error(String s, int errorCode) {
                LogFile.error(s, errorCode, 1);
            }
            public void dout(String s) {
                LogFile.gout(s);
            }
        };
        // Must be set before the Game is made, which picks the asset path from it.
        Tweaks.appType = Tweaks.AppType.android;
        game = new Game(false, true, difficulty.ordinal(), level, coins,
                X.s.genS.getPairValIndex(Settings.GenT.startGameMuted.ordinal()) == Settings.OnOffT.off.ordinal(),
                logCallback);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        initialize(game, config);

        // Game.exit dereferences the callback, so it is handed over before anything can play.
        game.startPlaying(new Game.ChallengeCallback() {
            @Override
            public void completed(int coinsGained, int timeRemaining) {
                LogFile.dout("practice ended");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            // No alarm rings during practice, so there is nothing to duck and no level record to
            // keep.
            @Override
            public void setCrumbs(String crumbs, int level) {
            }

            @Override
            public void interactionStopped(boolean muteOn) {
            }

            @Override
            public void interactionRestarted(boolean muteOn) {
            }
        });
    }
}
