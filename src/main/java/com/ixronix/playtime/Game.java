/*
 * Hosts the game as a libGDX ApplicationListener and keeps session state in static fields that
 * other classes read, such as level, difficulty, coin count and the frame counter. The constructor
 * stores launch options, maps the difficulty index to a level table and picks the asset path
 * prefix. create() then builds the asset manager, sprite batch and four cameras sized to a fixed
 * virtual width, and pushes the loading state unless loading is disabled. Each render() advances a
 * fixed 60-ticks-per-second frame counter while in play, passes the tick count to the state
 * manager, then polls input and raises duck or unduck requests. The callback stored by
 * startPlaying receives those requests, the result from exit() and the crumb log on dispose.
 */
package com.ixronix.playtime;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Array;
import com.ixronix.entities.Waypoint;
import com.ixronix.handlers.GameStateManager;
import com.ixronix.handlers.Input;
import com.ixronix.spriter.SpriterMulti;
import com.ixronix.spriter.SpriterMultiLoader;
import com.ixronix.states.LoadPlay;

public class Game implements ApplicationListener {
    /**
     * doNotLoad stops create() from pushing the load-play state, so nothing beyond setup runs.
     */
    public static boolean doNotLoad, isPractice, soundsOn;
    public static int waypointPassed;
    /**
     * 30 * 60 = 1800 ticks, which is 30 seconds at 60 ticks per second: the input gap that
     * triggers interactionStopped.
     */
    private static int FRAMES_TO_UNDUCK = 30 * 60;  // 60fps
    public static int levelStartingSeconds;
    public static int WIN_ANIMATION_FRAMES = 60;
    private GameStateManager gsm;
    public static Input input;
    private SpriteBatch sb;
    private OrthographicCamera cam, hudCam, parallaxCam, b2dCam;

    private static boolean isExiting;
    /**
     * Integer.MAX_VALUE marks that no win has started, so winAnimationFrac returns 0 until
     * startGameWin runs.
     */
    private static int winFrame = Integer.MAX_VALUE;

    public static ChallengeCallback challengeCallback;
    public static Difficulty difficulty;
    public static LoadPlay.LevelInfo[] levels;
    public static int level;
    public static String levelName;
    public static String subLevelName;
    public static int numCoins;
    public static int currFrame;
    public static Array<Waypoint> waypoints;

    // lights
    public static float dayFrac;
    public static float rLights = 1f, gLights = 1f, bLights = 1f;

    // resource manager
    public static AssetManager ass;
    public static Log log;
    public static int waypointPassedFrame;

    /**
     * The fields set here are static, so a new Game resets the shared counters; a difficultyInt
     * outside 0..4 leaves difficulty and levels as they were before.
     */
    public Game(boolean doNotLoad, boolean isPractice, int difficultyInt, int level, int numCoins, boolean soundsOn, LogCallback logCallback) {
        Game.doNotLoad = doNotLoad;
        Game.isPractice = isPractice;
        Game.soundsOn = soundsOn;
         log = new Log(logCallback);
        switch (difficultyInt) {
            case 0:
                difficulty = Difficulty.easy;
                levels = LoadPlay.LEVELS_EASY;
                break;
            case 1:
                difficulty = Difficulty.medium;
                levels = LoadPlay.LEVELS_MEDIUM;
                break;
            case 2:
                difficulty = Difficulty.hard;
                levels = LoadPlay.LEVELS_HARD;
                break;
            case 3:
                difficulty = Difficulty.zombies;
                levels = LoadPlay.LEVELS_ZOMBIES;
                break;
            case 4:
                difficulty = Difficulty.rainbow;
                levels = LoadPlay.LEVELS_RAINBOW;
                break;
        }

        this.level = level;
        this.numCoins = numCoins;
        currFrame = 0;
        waypointPassed = 0;
        waypointPassedFrame = 0;
        winFrame = Integer.MAX_VALUE;
        gsm = new GameStateManager(this);
        // The prefix is prepended to asset paths, as in Log.setupFont: empty on mobile builds and
        // "android/assets/" for every other app type.
        if (Tweaks.appType == Tweaks.AppType.android) {
            if (Ouya.runningOnOuya) {
                Tweaks.androidType = Tweaks.AndroidType.ouya;
            }
            Tweaks.Assets = "";

        } else if (Tweaks.appType == Tweaks.AppType.ios) {
            Tweaks.Assets = "";
        } else {
            Tweaks.Assets = "android/assets/";
        }
    }

    public static void startGameWin() {
        // For example, a win at currFrame 500 sets winFrame to 560, the frame where the animation
        // fraction reaches 1.
        winFrame = currFrame + WIN_ANIMATION_FRAMES;
    }

    /**
     * With winFrame 560: currFrame 500 gives 1 - 60/60 = 0, 530 gives 0.5 and 560 gives 1; later
     * frames give values above 1.
     */
    public static float winAnimationFrac() {
        if (winFrame >= currFrame + WIN_ANIMATION_FRAMES) {
            return 0f;
        } else {
            return 1f - (winFrame - currFrame) / (float) WIN_ANIMATION_FRAMES;
        }
    }

    /**
     * Only render() advances this, by whole 1/60 s ticks while the state manager is in PLAY.
     */
    private static float gameTime;  // in seconds -- time within the level not including pausing/resuming or during menus

    public static void resetGameTime() {
        gameTime = 0;
    }

    public static float getGameTime() {
        return gameTime;
    }

    public void create() {
        isExiting = false;
        log.setupFont();

        Tweaks.screenW = Gdx.graphics.getWidth();
        Tweaks.screenH = Gdx.graphics.getHeight();
        // The height follows the screen aspect, so a 16:9 screen gives vHeight = V_WIDTH * 9 / 16,
        // truncated to an int.
        Tweaks.vHeight = (int) (Tweaks.V_WIDTH / (Tweaks.screenW / Tweaks.screenH));

        ass = new AssetManager();
        // Custom loaders are registered before any state can queue Spriter or Tiled map assets.
        ass.setLoader(SpriterMulti.class, new SpriterMultiLoader(new InternalFileHandleResolver()));
        ass.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));

        sb = new SpriteBatch();
        parallaxCam = new OrthographicCamera();
        parallaxCam.setToOrtho(false, Tweaks.V_WIDTH, Tweaks.vHeight);

        cam = new OrthographicCamera();
        cam.setToOrtho(false, Tweaks.V_WIDTH, Tweaks.vHeight);

        hudCam = new OrthographicCamera();
        hudCam.setToOrtho(false, Tweaks.V_WIDTH, Tweaks.vHeight);

        b2dCam = new OrthographicCamera();
        // The physics camera spans the same view in world units, with both sizes divided by pixels
        // per meter.
        b2dCam.setToOrtho(false, Tweaks.V_WIDTH / Tweaks.PPM, Tweaks.vHeight / Tweaks.PPM);

        input = new Input(1, this);

        waypoints = new Array<Waypoint>(10);


        if (!doNotLoad) {
            gsm.pushState(GameStateManager.LOAD_PLAY);
        } else {
            log.lg("NOT LOADING GAME!");
        }

        log.lg("Native Heap: " + Gdx.app.getNativeHeap() / 1024 + "k, Java Heap: " + Gdx.app.getJavaHeap() / 1024 + "k");
    }

    /**
     * Despite the name, this stores the level's starting seconds; getTimeRemaining derives what is
     * left from currFrame.
     */
    public static void setTimeRemaining(int levelSeconds) {
        levelStartingSeconds = levelSeconds;
    }

    public static int getLevelStartingSeconds() {
        return levelStartingSeconds;
    }

    public static int getTimeRemaining() {
        // Integer division counts whole seconds, so levelStartingSeconds 90 at currFrame 3000
        // gives 90 - 50 = 40; the result floors at 0.
        int gameSeconds = currFrame / 60;
        return levelStartingSeconds - gameSeconds > 0 ? levelStartingSeconds - gameSeconds : 0;
    }

    /**
     * The callback is set here; render's duck checks and exit() call it while in play.
     */
    public void startPlaying(ChallengeCallback challengeCallback) {
        gsm.setReadyToPlay(true);
        Game.challengeCallback = challengeCallback;
    }

    public static void exit() {
        // The isExiting flag makes completion fire once; afterwards render only clears the screen
        // and resize returns.
        if(!isExiting) {
            challengeCallback.completed(numCoins, getTimeRemaining());
            isExiting = true;
        }
    }

    public enum Difficulty {
        easy,
        medium,
        hard,
        zombies,
        rainbow;
    }

    public void pause() {
    }

    public void resume() {
    }

    private float timeAccum = 0;
    int numFixesTemp = 0;
    int numZerosTemp = 0;
    private int lastInputFrame = 0;
    private boolean isDucked = false;

    /**
     * Ticks are counted only in PLAY; in any other play type gsm.update receives 0.
     */
    public void render() {
        if (isExiting) {
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
            return;
        }

        int numFrames = 0;
        if (gsm.getPlayType() == GameStateManager.PLAY) {
            // TIME UPDATE (deterministic)

            float frameTime = Gdx.graphics.getDeltaTime() / Tweaks.debugSloMo;
            final float timestep = 1.0f / 60;

            // Time left over from one frame carries into the next, keeping the tick rate fixed at
            // 60 per second.
            timeAccum += frameTime;
            // determine how many tics we should update
            numFrames = (int) (timeAccum / timestep);
            // Example: timeAccum 0.015 s is under one 0.01667 s step but above 0.01417, so one
            // tick runs and the accumulator goes to about -0.0017, charging the early tick to the
            // next frame.
            if (numFrames == 0 && timeAccum > timestep * .85f) {  // check if within 15%
                timeAccum -= 1 * timestep;
                numFixesTemp++;
                numFrames = 1;
            } else if (numFrames == 2 && frameTime < timestep * 1.3f) { // frame time below 130% of timestep
                // slow frame w/ 1 ignored. ignore the second...
                timeAccum = 0;
                // Two steps have built up, but this frame alone took under 1.3 steps, so the
                // excess came from carried time: run one tick and drop it. Example: 0.014 carried
                // plus a 0.020 frame gives two steps, and 0.020 < 0.0217.
                numFrames = 1;
            } else {
                // Keeps the fractional remainder, for example 0.040 s gives two ticks and leaves
                // about 0.0067 s.
                timeAccum -= numFrames * timestep;
            }

            // currFrame drives remaining time, the win animation, log prefixes and crumb
            // timestamps.
            currFrame += numFrames;
            gameTime += numFrames * timestep; // 1/60
        }

        if(Tweaks.fakeSlowDevice>0) {
            for( int j=0; j<Tweaks.fakeSlowDevice; j++) {
            }
        }
        gsm.update(numFrames);
        gsm.render();

        if (gsm.getPlayType() == GameStateManager.PLAY) {


            // INPUT UPDATE (non-deterministic)
            if (numFrames > 0) {
                // If exit() set isExiting after the check at the top of this call, input is not
                // polled and the last input frame is pinned to now so no duck request follows.
                if (isExiting) {
                    lastInputFrame = currFrame;
                } else {
                    // Input is polled only on frames that ran a tick; update returns the frame of
                    // the latest input.
                    lastInputFrame = input.update();
                }
            } else {
                // Counts renders in play that ran no tick.
                numZerosTemp++;
            }

            // Request unduck when input resumes:
            if (isDucked) {
                // The isDucked flag makes each request fire once per transition; muteOn is passed
                // as the opposite of soundsOn.
                if ((currFrame - lastInputFrame) < FRAMES_TO_UNDUCK) {
                    challengeCallback.interactionRestarted(!soundsOn);
                    isDucked = false;
                }
            }
            // no input for a while: request ducking
            else {
                if ((currFrame - lastInputFrame) >= FRAMES_TO_UNDUCK) {
                    challengeCallback.interactionStopped(!soundsOn);
                    isDucked = true;
                }
            }


        }
    }

    /**
     * Crumbs go to the callback before the log is disposed and nulled, since getCrumbs needs it;
     * popState repeats until it returns false, leaving the state stack empty.
     */
    public void dispose() {
        log.lg("GAME DISPOSE");

        if (challengeCallback != null) {
            challengeCallback.setCrumbs(log.getCrumbs(), level);
        }

        while (gsm.popState());
        input.dispose();
        log.dispose();
        log = null;
        sb.dispose();
        ass.dispose();
        ass = null;
    }

    public SpriteBatch getSpriteBatch() {
        return sb;
    }

    public OrthographicCamera getCamera() {
        return cam;
    }

    public OrthographicCamera getParallaxCamera() {
        return parallaxCam;
    }

    public OrthographicCamera getHudCam() {
        return hudCam;
    }

    public OrthographicCamera getb2dCam() {
        return b2dCam;
    }

    public void resize(int width, int height) {
        if(isExiting) {
            return;
        }
        float fw = width;
        float fh = height;
        float aspect = fw / fh;
        // Same derivation as in create(); all four cameras are resized to it, and hudCam is also
        // re-centred vertically.
        Tweaks.vHeight = (int) (Tweaks.V_WIDTH / aspect);
        Tweaks.screenW = fw;
        Tweaks.screenH = fh;
        log.lg("w:280.0, h:" + Tweaks.vHeight +  ", aspect" + aspect +", screenW:" + width + ", screenH:" + height);

        parallaxCam.viewportWidth = Tweaks.V_WIDTH;
        parallaxCam.viewportHeight = Tweaks.vHeight;
        parallaxCam.update();

        cam.viewportWidth = Tweaks.V_WIDTH;
        cam.viewportHeight = Tweaks.vHeight;
        cam.update();

        hudCam.viewportWidth = Tweaks.V_WIDTH;
        hudCam.viewportHeight = Tweaks.vHeight;
        hudCam.position.set(140.0f, Tweaks.vHeight / 2.0f, 0);
        hudCam.update();


        b2dCam.viewportWidth = Tweaks.V_WIDTH / Tweaks.PPM;
        b2dCam.viewportHeight = Tweaks.vHeight / Tweaks.PPM;
        b2dCam.update();

        // The HUD and state manager are resized after the cameras so they read the new vHeight.
        if(input.getHud() != null) {
            input.getHud().resize();
        }
        if (gsm != null)
            gsm.resize(Tweaks.V_WIDTH, Tweaks.vHeight);
    }

    /**
     * Host-side hooks for duck and unduck requests, the final coins and seconds left, and the
     * crumb log with its level.
     */
    public interface ChallengeCallback {
        void interactionStopped(boolean muteOn);

        void interactionRestarted(boolean muteOn);

        void completed(int coinsGained, int timeRemaining);

        void setCrumbs(String crumbs, int level);
    }

    /**
     * Sink for log text and for error messages with their numeric code.
     */
    public interface LogCallback {
        void dout(String text);

        void error(String text, int errorCode);
    }
}
