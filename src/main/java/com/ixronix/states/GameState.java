package com.ixronix.states;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ixronix.handlers.GameStateManager;
import com.ixronix.playtime.Game;

/**
 * Abstract state for the game
 */
public abstract class GameState {

    /**
     * The current gamestatemanger
     */
    protected GameStateManager gsm;

    /**
     * The current game
     */
    protected Game game;

    /**
     * The spritebatch of the game
     */
    protected SpriteBatch sb;

    /**
     * The parallax camera of the game
     */
    protected OrthographicCamera parallaxCam;

    /**
     * The game camera of the game
     */
    protected OrthographicCamera cam;

    /**
     * The hud camera, used for hud overlays e.g: health bars
     */
    protected OrthographicCamera hudCam;

    /**
     * The camera used for box2d
     */
    protected OrthographicCamera b2dCam;

    /**
     * Abstract state constructor, called by subclasses when their constructors are called
     *
     * @param gsm          The gamestatemanager responsible for the state
     * @param levelName    The main level name (e.g: suburbs)
     * @param subLevelName The sub level name (e.g: suburbs_1)
     */
    protected GameState(GameStateManager gsm, String levelName, String subLevelName) {
        this.gsm = gsm;
        // Level names are static, so constructing any state replaces them for the whole game.
        // Subclasses can read Game.levelName and Game.subLevelName as soon as this constructor
        // returns.
        Game.levelName = levelName;
        Game.subLevelName = subLevelName;
        // gsm and the game it returns must be non-null. The batch and cameras are references
        // shared with the game, so changing them in one state affects every other state.
        game = gsm.game();
        sb = game.getSpriteBatch();
        parallaxCam = game.getParallaxCamera();
        cam = game.getCamera();
        hudCam = game.getHudCam();
        b2dCam = game.getb2dCam();
    }

    /**
     * Every state needs a resize method for responsive designs
     */
    public abstract void resize(float width, float height);

    /**
     * Every state needs a update method which will allow it to update
     */
    public abstract void update(int dt);

    /**
     * Every state needs a render method in order to display the updated update()
     */
    public abstract void render();

    /**
     * Every state must have dispose at some point
     */
    public abstract void dispose();

}
