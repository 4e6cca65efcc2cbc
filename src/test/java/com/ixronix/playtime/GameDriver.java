package com.ixronix.playtime;

import static org.junit.Assert.fail;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.ixronix.player.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the real Game as DesktopLauncher does (540x960 window, needs a display such as Xvfb) and
 * runs a test script in lockstep with it: after each rendered frame of a level the GL thread waits
 * while the script keys the Input and reads the game, so the script never races the game.
 */
public class GameDriver implements ApplicationListener, Game.ChallengeCallback {
    public interface Script {
        void run(GameDriver d) throws Exception;
    }

    public final Game game;
    /** completed(coins, timeRemaining) as reported, or -1 before it came */
    public int coins = -1, timeRemaining = -1;
    public final List<String> calls = new ArrayList<>();
    private final Semaphore frameDone = new Semaphore(0), scriptDone = new Semaphore(0);
    private volatile boolean finished;
    private volatile Throwable failure;
    private int renders;
    private World world;

    private GameDriver(Game game) {
        this.game = game;
    }

    /** Plays path 0..4, level 1.. until the script returns; rethrows what failed in it. */
    public static GameDriver play(int path, int level, boolean practice, final Script script) throws Throwable {
        Tweaks.appType = Tweaks.AppType.desktop;
        final GameDriver d = new GameDriver(new Game(false, practice, path, level, 0, true, new Game.LogCallback() {
            public void dout(String text) {
            }

            public void error(String text, int errorCode) {
                System.out.println("ERROR " + errorCode + ": " + text);
            }
        }));
        d.game.startPlaying(d);
        Thread t = new Thread(() -> {
            try {
                d.frameDone.acquire();
                script.run(d);
            } catch (Throwable e) {
                d.failure = e;
            }
            d.finished = true;
            d.scriptDone.release();
        });
        t.setDaemon(true);
        t.start();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(540, 960);
        config.setForegroundFPS(Tweaks.MAX_FPS);
        new Lwjgl3Application(d, config);
        if (d.failure != null) throw d.failure;
        return d;
    }

    public void render() {
        game.render();
        renders++;
        if (!finished && Game.waypoints.size < 2 && renders > 3000) failure = new AssertionError("level did not start");
        if (finished || failure != null) {
            Gdx.app.exit();
        } else if (Game.waypoints.size > 1) {
            frameDone.release();
            try {
                if (!scriptDone.tryAcquire(60, TimeUnit.SECONDS)) failure = new AssertionError("script hangs");
            } catch (InterruptedException e) {
                failure = e;
            }
        }
    }

    /** Lets the game render one more frame (0 to a few game frames). */
    public void frame() throws InterruptedException {
        scriptDone.release();
        frameDone.acquire();
    }

    /** Runs frames until cond holds; fails after the given number of game frames. */
    public void until(String what, int frames, BooleanSupplier cond) throws InterruptedException {
        int end = Game.currFrame + frames, endRenders = renders + 2 * frames + 120;
        while (!cond.getAsBoolean()) {
            if (Game.currFrame > end || renders > endRenders) fail(what + " within " + frames + " frames");
            frame();
        }
    }

    public void wait(int frames) throws InterruptedException {
        int end = Game.currFrame + frames, endRenders = renders + 2 * frames + 120;
        while (Game.currFrame < end && renders < endRenders) frame();
    }

    public void press(int key) {
        Game.input.keyDown(key);
    }

    public void release(int key) {
        Game.input.keyUp(key);
    }

    /** Presses and releases a key over a few frames. */
    public void tap(int key) throws InterruptedException {
        press(key);
        wait(4);
        release(key);
        wait(1);
    }

    public World world() {
        if (world == null) world = Game.waypoints.get(1).mapItem.getBody().getWorld();
        return world;
    }

    /** The world item of the class (a body's user data) nearest to the column, or null */
    public <T> T nearest(Class<T> c, float col) {
        Array<Body> bodies = new Array<>();
        world().getBodies(bodies);
        Body best = null;
        for (Body b : bodies)
            if (c.isInstance(b.getUserData()) && (best == null || Math.abs(b.getPosition().x / 2.4f - 0.5f - col) < Math.abs(best.getPosition().x / 2.4f - 0.5f - col))) best = b;
        return best == null ? null : c.cast(best.getUserData());
    }

    public Player player() {
        return nearest(Player.class, 0);
    }

    /** Player position in map tiles (column, row from the bottom) */
    public float x() {
        return player().getBody().getPosition().x / 2.4f - 0.5f;
    }

    public float y() {
        return player().getBody().getPosition().y / 2.4f - 0.5f;
    }

    /** The row the spawn stands on: the ground's top row */
    public int ground() {
        return Math.round(Game.waypoints.get(0).y / 2.4f - 0.5f);
    }

    /** Puts the player on the centre of tile (col, row from the bottom), at rest. */
    public void teleport(float col, float row) throws InterruptedException {
        player().getBody().setTransform(col * 2.4f + 1.2f, row * 2.4f + 1.2f, 0);
        player().getBody().setLinearVelocity(0, 0);
        player().getBody().setAwake(true);
        frame();
    }

    public void completed(int coinsGained, int timeRemaining) {
        coins = coinsGained;
        this.timeRemaining = timeRemaining;
    }

    public void interactionStopped(boolean muteOn) {
        calls.add("stopped " + muteOn);
    }

    public void interactionRestarted(boolean muteOn) {
        calls.add("restarted " + muteOn);
    }

    public void setCrumbs(String crumbs, int level) {
        calls.add("crumbs " + level);
    }

    public void create() {
        game.create();
    }

    public void resize(int width, int height) {
        game.resize(width, height);
    }

    public void pause() {
        game.pause();
    }

    public void resume() {
        game.resume();
    }

    public void dispose() {
        game.dispose();
    }
}
