package com.ixronix.handlers;

import com.ixronix.playtime.Game;
import com.ixronix.playtime.Log;
import com.ixronix.states.GameState;
import com.ixronix.states.LoadPlay;
import com.ixronix.states.Play;

import java.util.Stack;

/**
 * Game state manager
 */
public class GameStateManager {
    /**
     * Identifiers for pushState and setState. getState compares against them and stores the last
     * one requested in playType.
     */
    public static final int LOAD_PLAY = 9878, PLAY = 9879;
    private boolean stateLoaded = false, readyToPlay = false;
    private int playType = 0;
    private Game game;
    private Stack<GameState> gameStates;

    /**
     * Constructor
     *
     * @param game game instance
     */
    public GameStateManager(Game game) {
        this.game = game;
        gameStates = new Stack<GameState>();
    }

    public boolean isStateLoaded() {
        return stateLoaded;
    }

    /**
     * mark state as either loading or loaded
     *
     * @param stateLoaded set this to true when the new state is fully loaded (textures loaded etc)
     */
    public void setStateLoaded(boolean stateLoaded) {
        this.stateLoaded = stateLoaded;
    }

    public boolean isReadyToPlay() {
        return readyToPlay;
    }

    /**
     * mark state as either loading or loaded
     *
     * @param readyToPlay this is set to true when the loading state is finished
     */
    public void setReadyToPlay(boolean readyToPlay) {
        this.readyToPlay = readyToPlay;
    }

    public int getPlayType() {
        return playType;
    }

    /**
     * game
     *
     * @return the Game instance
     */
    public Game game() {
        return game;
    }

    /**
     * call game state update if not loading
     *
     * @param delta
     */
    public void update(int delta) {
        // Only the top state updates or renders. peek throws on an empty stack, so a state must be
        // pushed first unless Game.doNotLoad is set.
        if (!Game.doNotLoad)
            gameStates.peek().update(delta);

    }

    /**
     * call game state render if not loading
     */
    public void render() {
        if (!Game.doNotLoad)
            gameStates.peek().render();
    }

    /**
     * call game state resize if not loading
     *
     * @param sw display width
     * @param sh display height
     */
    public void resize(float sw, float sh) {
        if (gameStates != null && !Game.doNotLoad && gameStates.peek() != null) {
            gameStates.peek().resize(sw, sh);
        }
    }

    /**
     * create requested state
     *
     * @param state requested state
     */
    private GameState getState(int state) {
        LoadPlay.LevelInfo[] levels = null;
        // Medium is used for any difficulty not listed.
        switch (Game.difficulty) {
            case zombies:
                levels = LoadPlay.LEVELS_ZOMBIES;
                break;
            case easy:
                levels = LoadPlay.LEVELS_EASY;
                break;
            case hard:
                levels = LoadPlay.LEVELS_HARD;
                break;
            case rainbow:
                levels = LoadPlay.LEVELS_RAINBOW;
                break;
            default:
                levels = LoadPlay.LEVELS_MEDIUM;
                break;
        }
        Game.log.lg("loading Game.level=" + Game.level);
        if (Game.level > levels.length)
            Game.log.error("start with invalid level", String.valueOf(Game.level), Log.ERR_INVALID_LEVEL);

        // Game.level is 1-based: level 1 reads index 0, so it must lie in 1..levels.length.
        String level = levels[Game.level - 1].getLevel();
        String subLevel = levels[Game.level - 1].getSubLevel();
        int parTime = levels[Game.level - 1].getParTime();
        GameState gameState = null;
        playType = state;
        // states
        if (state == LOAD_PLAY) {
            gameState = new LoadPlay(this, level, subLevel);
        } else if (state == PLAY) {
            // Starting play resets the timer to the level's par time and clears both flags, so the
            // new Play state reports loading until it is marked loaded. Any other id returns null.
            Game.setTimeRemaining(parTime);
            gameState = new Play(this, level, subLevel);
            stateLoaded = false;
            readyToPlay = false;
        }
        return gameState;
    }

    /**
     * pop any existing state and set requested state
     *
     * @param state
     */
    public void setState(int state) {
        // The old state is disposed before the new one is built, so the two never hold resources
        // at the same time. On an empty stack this only pushes.
        popState();
        pushState(state);
    }

    /**
     * Push the requested state
     *
     * @param state requested state
     */
    public void pushState(int state) {
        // The state underneath is not disposed, but it gets no update or render until it is on top
        // again.
        gameStates.push(getState(state));
    }

    /**
     * Pop the most recent state and dispose it resources
     *
     * @return true if there was a state to pop
     */
    public boolean popState() {
        boolean b = false;
        if (!gameStates.empty()) {
            GameState gs = gameStates.pop();
            gs.dispose();
            b = true;
        }
        return b;
    }


}
