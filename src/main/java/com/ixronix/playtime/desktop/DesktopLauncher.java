/*
 * Opens a desktop window that plays one path and level, printing game log lines and challenge
 * callbacks to standard output and closing when the game reports completion. The callback is
 * handed over before the Lwjgl3Application constructor starts the loop.
 */
package com.ixronix.playtime.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

/**
 * Plays one level of the game in a desktop window. Run from the repository root, which holds
 * android/assets. Arguments: path (0 easy, 1 medium, 2 hard, 3 zombies, 4 rainbow) and level
 * (1-based); both optional.
 */
public class DesktopLauncher {
    public static void main(String[] arg) {
        // A non-numeric argument makes parseInt throw, and values are not range-checked here, so
        // the arguments 2 5 play hard level 5.
        int path = arg.length > 0 ? Integer.parseInt(arg[0]) : 0;
        int level = arg.length > 1 ? Integer.parseInt(arg[1]) : 1;
        // Only the exact word practice as the third argument turns practice mode on.
        boolean practice = arg.length > 2 && arg[2].equals("practice");

        Tweaks.appType = Tweaks.AppType.desktop;
        // No coins are carried in, and true matches what AndroidLauncher passes when start-muted
        // is off.
        Game game = new Game(false, practice, path, level, 0, true, new Game.LogCallback() {
            public void dout(String text) {
                System.out.println(text);
            }

            public void error(String text, int errorCode) {
                System.out.println("ERROR " + errorCode + ": " + text);
            }
        });
        game.startPlaying(new Game.ChallengeCallback() {
            public void interactionStopped(boolean muteOn) {
                System.out.println("interactionStopped muteOn:" + muteOn);
            }

            public void interactionRestarted(boolean muteOn) {
                System.out.println("interactionRestarted muteOn:" + muteOn);
            }

            public void completed(int coinsGained, int timeRemaining) {
                System.out.println("completed coins:" + coinsGained + " timeRemaining:" + timeRemaining);
                // Ends the application loop, so main returns after the level.
                Gdx.app.exit();
            }

            public void setCrumbs(String crumbs, int level) {
                System.out.println("crumbs level " + level + ":\n" + crumbs);
            }
        });

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("PLAY TIME");
        config.setWindowedMode(540, 960);
        config.setForegroundFPS(Tweaks.MAX_FPS);
        new Lwjgl3Application(game, config);
    }
}
