/*
 * Turns keyboard, game controller and touch events into action flags indexed by the action
 * constants, which game code reads as down, pressed or released. libGDX calls the event handlers,
 * and they write only player 0's row of actionsDown, using the inputMapping table or, for touches,
 * the HUD button under the pointer. update copies actionsDown into actionsPreviousDown, so pressed
 * and released compare the current flags with the copy taken at the last update call. The frame of
 * the latest key-down, button-down, touch-down or drag is kept and returned from update.
 */
package com.ixronix.handlers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.HUD;

public class Input extends InputAdapter implements ControllerListener {
    // input enumeration, these are indexes into the action arrays and inputMapping[]
    public static final int LEFT = 0, RIGHT = 1, ATTACK = 2, JUMP = 3, CHEAT = 4, MUTE = 5, MENU_UP = 6, MENU_DOWN = 7, MENU_SELECT = 8, MENU_BACK = 9, PROFILE = 10, TEST = 11, INPUT_MAX = 12;
    // controller axis values
    public static final float DEAD_ZONE_ON = 0.30f, DEAD_ZONE_OFF = 0.25f;
    /**
     * maxControllers caps how many controller names are polled. MAX_POINTERS matches the five
     * slots of hudButtonPointers, and touches with a higher pointer index are ignored.
     */
    private static final int maxControllers = 4, MAX_POINTERS = 5;
    private int maxPlayers;
    private int[] hudButtonPointers;
    // boolean input array indexes: [player index, input array index]
    private boolean[][] actionsPreviousDown, actionsDown;
    // frame of the latest input
    private int lastInputFrame = 0;
    /**
     * Rebuilt by pollControllers, with at most maxControllers entries.
     */
    private String[] controllerNames = null;
    // references
    private HUD hud;
    private Game game;
    // game input mapping: key, controller button and controller axis for each action index
    private InputMapping[] inputMapping = {
            new InputMapping(Keys.LEFT, -1, -3), // 0=left
            new InputMapping(Keys.RIGHT, -1, 3), // 1=right
            new InputMapping(Keys.ENTER, 0, InputMapping.NO_AXIS), // 2=attack
            new InputMapping(Keys.UP, 1, InputMapping.NO_AXIS), // 3=jump
            new InputMapping(Keys.C, 9, InputMapping.NO_AXIS), // cheat
            new InputMapping(Keys.M, 8, InputMapping.NO_AXIS), // mute
            new InputMapping(Keys.UP, -1, InputMapping.NO_AXIS), // menu up
            new InputMapping(Keys.DOWN, -1, InputMapping.NO_AXIS), // menu down
            new InputMapping(Keys.ENTER, -1, InputMapping.NO_AXIS), // menu select
            new InputMapping(Keys.ESCAPE, -1, InputMapping.NO_AXIS), // menu back
            new InputMapping(Keys.P, -1, InputMapping.NO_AXIS), // profile
            new InputMapping(Keys.T, -1, InputMapping.NO_AXIS), // test
    };

    /**
     * Registers itself as the input processor and controller listener, so events reach it as soon
     * as it is built. maxPlayers sizes the action arrays, but every event handler writes only row
     * 0.
     */
    public Input(int maxPlayers, Game game) {
        // One slot per tracked pointer, holding the HUD button index under that pointer (-1 none).
        hudButtonPointers = new int[]{-1, -1, -1, -1, -1};

        this.maxPlayers = maxPlayers;

        this.game = game;
        actionsPreviousDown = new boolean[maxPlayers][Input.INPUT_MAX];
        actionsDown = new boolean[maxPlayers][Input.INPUT_MAX];

        pollControllers();

        Gdx.input.setInputProcessor(this);
        Controllers.addListener(this);
    }

    /**
     * Takes the snapshot that the next pressed and released checks compare against. An action that
     * goes down and up again between two calls is never reported as pressed.
     */
    public int update() {

        for (int player = 0; player < maxPlayers; player++)
            for (int input = 0; input < INPUT_MAX; input++) {
                actionsPreviousDown[player][input] =
                        actionsDown[player][input];
            }

        return lastInputFrame;
    }

    /**
     * Copies the names of connected controllers, up to maxControllers: six connected controllers
     * give four names.
     */
    public String[] pollControllers() {
        int numControllers = Controllers.getControllers().size;
        if (numControllers > maxControllers) numControllers = maxControllers;
        controllerNames = new String[numControllers];
        for (int controllerNumber = 0; controllerNumber < numControllers; controllerNumber++) {
            controllerNames[controllerNumber] = Controllers.getControllers().get(controllerNumber).getName();
        }
        return controllerNames;
    }

    /**
     * determine if action was recently pressed.
     *
     * @param player player input descriptor
     * @param input  input descriptor
     * @return true if action was pressed
     */
    public boolean getActionPressed(int player, int input) {
        // True only between the update call before the action went down and the next one: previous
        // false, current true.
        return !actionsPreviousDown[player][input] && actionsDown[player][input];
    }

    /**
     * determine if action was recently released.
     *
     * @param player player input descriptor
     * @param input  input descriptor
     * @return true if action was released
     */
    public boolean getActionReleased(int player, int input) {
        return actionsPreviousDown[player][input] && !actionsDown[player][input];
    }

    /**
     * determine if action is currently being pressed.
     *
     * @param player player input descriptor
     * @param input  input descriptor
     * @return true if action is currently pressed
     */
    public boolean getActionDown(int player, int input) {
        return actionsDown[player][input];
    }

    @Override
    public boolean keyDown(int keycode) {
        // Every mapping with a matching key is set, so UP sets both JUMP and MENU_UP, and ENTER
        // sets both ATTACK and MENU_SELECT. Returning true marks the event as handled.
        for (int i = 0; i < inputMapping.length; i++)
            if (keycode == inputMapping[i].key) {
                actionsDown[0][i] = true;
                lastInputFrame = Game.currFrame;
            }
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        for (int i = 0; i < inputMapping.length; i++)
            if (keycode == inputMapping[i].key) {
                actionsDown[0][i] = false;
            }
        return true;
    }

    @Override
    public boolean buttonDown(Controller controller, int button) {
        // Which controller sent the event is ignored, so every controller drives player 0.
        for (int i = 0; i < inputMapping.length; i++)
            if (button == inputMapping[i].button) {
                actionsDown[0][i] = true;
                lastInputFrame = Game.currFrame;
            }
        return true;
    }

    @Override
    public boolean buttonUp(Controller controller, int button) {
        for (int i = 0; i < inputMapping.length; i++)
            if (button == inputMapping[i].button) {
                actionsDown[0][i] = false;
            }
        return true;
    }

    @Override
    public boolean axisMoved(Controller controller, int axisIndex, float dir) {

        // Uses hysteresis. Above 0.30 the action whose axis sign matches dir is set, and the
        // opposite action on the same axis is cleared. Below 0.25 both are cleared, and between
        // 0.25 and 0.30 nothing changes, which stops flicker near the threshold. Example: axis 3
        // at -0.5 sets LEFT (-3) and clears RIGHT (3); a later value of 0.27 leaves that state as
        // it is.
        if (Math.abs(dir) > DEAD_ZONE_ON)
            for (int i = 0; i < inputMapping.length; i++)
                if (axisIndex == Math.abs(inputMapping[i].axis)) {
                    if (Math.signum(dir) == Math.signum(inputMapping[i].axis)) {
                        actionsDown[0][i] = true;
                    } else {
                        actionsDown[0][i] = false;
                    }
                }
        if (Math.abs(dir) < DEAD_ZONE_OFF)
            for (int i = 0; i < inputMapping.length; i++)
                if (axisIndex == Math.abs(inputMapping[i].axis)) {
                    actionsDown[0][i] = false;
                }
        return true;
    }

    /**
     * Pin the D pad to 4 compass directions
     */
    @Override
    public boolean povMoved(Controller controller, int povIndex, PovDirection value) {
        // Only the horizontal part counts: diagonals act as east or west, and north, south and
        // center release both directions.
        switch (value) {
            case center:
            case north:
            case south:
                actionsDown[0][LEFT] = false;
                actionsDown[0][RIGHT] = false;
                break;
            case northEast:
            case southEast:
            case east:
                actionsDown[0][LEFT] = false;
                actionsDown[0][RIGHT] = true;
                break;
            case northWest:
            case southWest:
            case west:
                actionsDown[0][LEFT] = true;
                actionsDown[0][RIGHT] = false;
                break;
        }

        return true;
    }

    /**
     * Returning false reports these controller events as unhandled.
     */
    @Override
    public boolean xSliderMoved(Controller controller, int sliderIndex, boolean value) {
        return false;
    }

    @Override
    public boolean ySliderMoved(Controller controller, int sliderIndex, boolean value) {
        return false;
    }

    @Override
    public boolean accelerometerMoved(Controller controller, int accelerometerIndex, Vector3 value) {
        return false;
    }

    @Override
    public void connected(Controller controller) {

    }

    @Override
    public void disconnected(Controller controller) {

    }

    /**
     * for emulated buttons. Note, the HUD buttons starts with id=0
     */
    @Override
    public boolean touchDown(int touchX, int touchY, int pointer, int button) {
        // Pointers at five or above have no slot in hudButtonPointers.
        if (pointer >= MAX_POINTERS) return false;
        int b = getButton(touchX, touchY);
        // The HUD button index is used directly as the action index, so buttons 0 to 5 map to LEFT
        // through MUTE. A touch that hits no enabled button is reported as unhandled.
        if (b == -1) return false;
        else {
            actionsDown[0][b] = true;
            hudButtonPointers[pointer] = b;
        }
        lastInputFrame = Game.currFrame;
        return true;
    }

    @Override
    public boolean touchUp(int touchX, int touchY, int pointer, int button) {
        if (pointer >= MAX_POINTERS) return false;
        // Releases the action this pointer pressed, wherever the finger is lifted.
        if (hudButtonPointers[pointer] > -1) {
            actionsDown[0][hudButtonPointers[pointer]] = false;
            hudButtonPointers[pointer] = -1;
        }
        return true;
    }

    @Override
    public boolean touchDragged(int touchX, int touchY, int pointer) {
        if (pointer >= MAX_POINTERS) return false;
        int b = getButton(touchX, touchY);
        // When the finger slides onto a different button, the new action is set before the old one
        // is cleared. Example: a pointer dragged from button 0 onto button 1 sets RIGHT, then
        // clears LEFT.
        if (b != hudButtonPointers[pointer]) {

            int previousButton = hudButtonPointers[pointer];

            hudButtonPointers[pointer] = b;

            if (b != -1) {
                actionsDown[0][hudButtonPointers[pointer]] = true;
            }

            if (previousButton != -1) {
                actionsDown[0][previousButton] = false;
            }
        }
        lastInputFrame = Game.currFrame;
        return true;
    }

    /**
     * find the enabled HUD button nearest to the touch point, within its radius
     *
     * @return button index or -1 if none is hit
     */
    private int getButton(int touchX, int touchY) {
        int retButton = -1;
        if (hud != null && hud.buttons != null) {
            // Converts screen pixels to virtual coordinates and flips y, because touch y grows
            // downward while the HUD's y grows upward.
            float x = touchX * Tweaks.V_WIDTH / Tweaks.screenW;
            float y = Tweaks.vHeight - (touchY * Tweaks.vHeight / Tweaks.screenH);
            float shortest = Float.MAX_VALUE;

            // Only the first six HUD buttons are tested.
            for (int i = 0; i <= 5; i++)
                if (hud.buttons[i].isEnabled()) {
                    // Dividing by the radius makes the value fall below 1 inside the button's
                    // circle, so where circles overlap the button with the smallest relative
                    // distance wins.
                    float distance = (float) Math.sqrt(Math.pow(x - hud.buttons[i].getCenterX(), 2) + Math.pow(y - hud.buttons[i].getCenterY(), 2)) / hud.buttons[i].getRadius();
                    if (distance < 1 && distance < shortest) {
                        shortest = distance;
                        retButton = i;
                    }
                }
        }
        return retButton;
    }

    public void setHud(HUD hud) {
        this.hud = hud;
    }

    public HUD getHud() {
        return hud;
    }

    public void dispose() {

    }

    private class InputMapping {
        public static final int NO_AXIS = 13452;

        public int key;
        public int button;
        public int axis;
        public PovDirection pov;

        public InputMapping(int key, int button, int axis) {
            this.key = key;
            this.button = button;
            this.axis = axis;
        }

    }

}
