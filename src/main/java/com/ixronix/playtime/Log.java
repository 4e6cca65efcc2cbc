/*
 * Sends text to the host LogCallback, prefixed with the current level and frame, and forwards
 * errors with a code. It also keeps a table of up to 15 typed debug HUD lines that hudRender
 * draws, and a list of crumbs, each an event with position and frame, which getCrumbs joins into
 * text. setupFont must run before hudRender or dispose, and the crumb text is read back before
 * dispose.
 */
package com.ixronix.playtime;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import java.nio.CharBuffer;
import java.util.Locale;

public class Log {
    /**
     * Codes passed with messages to LogCallback.error.
     */
    public static int ERR_NO_POOL = 1000;
    public static int ERR_SHAPE_NOT_SUPPORTED = 1001;
    public static int ERR_GAME_RESOURCE_NOT_FOUND = 1002;
    public static int ERR_UNKNOWN_OBJECT = 1003;
    public static int ERR_INVALID_LEVEL = 1004;
    /**
     * Size of the scratch buffer that holds a line number.
     */
    private static int MAX_LENGTH = 10;
    private static int MAX_LINES = 15;
    private static int PRINT_EVERY_X_FRAMES = 4;

    /**
     * A new int[] is all zero, which equals TYPE_UNUSED, so lines never set are skipped when
     * drawing.
     */
    private static int TYPE_UNUSED = 0;
    private static int TYPE_STRING = 1;
    private static int TYPE_INT = 2;
    private static int TYPE_BOOLEAN = 3;
    private static int TYPE_FLOAT = 4;

    /**
     * Parallel arrays indexed by HUD line; for each line only the value array matching hudType
     * holds its value.
     */
    private String[] hudTags;
    private int[] hudType;
    private String[] valuesString;
    private boolean[] valuesBoolean;
    private float[] valuesFloat;
    private int[] valuesInt;

    Game.LogCallback logCallback;

    private CharBuffer tempChar = CharBuffer.allocate(MAX_LENGTH);
    public Log(Game.LogCallback logCallback) {
        hudTags = new String[MAX_LINES];
        hudType = new int[MAX_LINES];
        valuesString = new String[MAX_LINES];
        valuesBoolean = new boolean[MAX_LINES];
        valuesFloat = new float[MAX_LINES];
        valuesInt = new int[MAX_LINES];
        crumbs = new Array<Crumb>(200);
        this.logCallback = logCallback;
    }

    public void setupFont() {
        font = new BitmapFont(Gdx.files.internal(Tweaks.Assets + "font/arial-15.fnt"), false);
    }

    /**
     * line must be 0 to MAX_LINES - 1; setting a line again with another type switches which value
     * is drawn.
     */
    public void setHud(int line, String tag, String x) {
        hudType[line] = TYPE_STRING;
        if (!tag.equals(hudTags[line]))
            hudTags[line] = tag;
        if (!x.equals(valuesString[line]))
            valuesString[line] = x;
    }

    public void setHud(int line, String tag, int x) {
        hudType[line] = TYPE_INT;
        if (!tag.equals(hudTags[line]))
            hudTags[line] = tag;
        valuesInt[line] = x;
    }

    public void setHud(int line, String tag, boolean x) {
        hudType[line] = TYPE_BOOLEAN;
        if (!tag.equals(hudTags[line]))
            hudTags[line] = tag;
        valuesBoolean[line] = x;
    }

    public void setHud(int line, String tag, float x) {
        hudType[line] = TYPE_FLOAT;
        if (!tag.equals(hudTags[line]))
            hudTags[line] = tag;
        valuesFloat[line] = x;
    }

    BitmapFont font;

    /**
     * Used lines stack down from 10 below the top of the virtual height, 20 units apart, with
     * number at x 5, tag at 25 and value at 100; unused lines take no space.
     */
    public void hudRender(SpriteBatch sb) {
        int hudHeight = (int) Tweaks.vHeight - 10;

        for (int i = 0; i < MAX_LINES; i++) {
            if (hudType[i] != TYPE_UNUSED) {
                tempChar.put(0, ' ');
                formatInt(tempChar.array(), i, 2);
                // terminate the line number after two characters
                tempChar.put(2, '\0');
                font.draw(sb, tempChar, 5, hudHeight);
                font.draw(sb, hudTags[i], 5 + 20, hudHeight);
                if (hudType[i] == TYPE_INT) {
                    font.draw(sb, "" + valuesInt[i], 100, hudHeight);
                } else if (hudType[i] == TYPE_FLOAT) {
                    font.draw(sb, "" + valuesFloat[i], 100, hudHeight);
                } else if (hudType[i] == TYPE_STRING) {
                    font.draw(sb, valuesString[i], 100, hudHeight);
                } else if (hudType[i] == TYPE_BOOLEAN) {
                    if (valuesBoolean[i]) {
                        font.draw(sb, "true", 100, hudHeight);
                    } else {
                        font.draw(sb, "false", 100, hudHeight);
                    }
                }
                hudHeight -= 20;
            }
        }
    }

    /**
     * Example: level 3 at frame 120 gives "3/120> message".
     */
    public void lg(String s) {
        logCallback.dout(Game.level + "/" + Game.currFrame + "> " + s);
    }

    /**
     * With a null resource, the message alone is logged.
     */
    public void error(String mesg, String resource, int errorCode) {
        if (resource != null) {
            lg(mesg + ": " + resource);
        } else {
            lg(mesg);
        }
        // Only mesg goes to the callback with the code; resource appears only in the log line.
        logCallback.error(mesg, errorCode);
    }

    /**
     * The frame is stamped from Game.currFrame when the crumb is made.
     */
    public class Crumb {
        float x, y, frame;
        String event;
        Crumb(float x, float y, String event) {
            this.x = x;
            this.y = y;
            frame = Game.currFrame;
            this.event = event;
        }
    }

    Array<Crumb> crumbs;

    public void addCrumb(float x, float y, String event) {
        crumbs.add(new Crumb(x,y,event));
    }

    public String getCrumbs() {
        // A header line, then one "x,y,seconds,event" line per crumb; seconds is frame/60 to one
        // decimal in US format, so frame 150 gives "2.5". Test builds also print each line.
        String result = "Level:" + Game.level + ", Difficulty:" + Game.difficulty.toString();
        if(Tweaks.RELEASE == Tweaks.ReleaseVersion.test || Tweaks.RELEASE == Tweaks.ReleaseVersion.verboseTest) {
            System.out.println("alarmClockLog CRUMB: " + result);
        }
        for(int i=0; i<crumbs.size; i++) {
            String resultNew = crumbs.get(i).x + "," + crumbs.get(i).y + "," + String.format(Locale.US,"%.1f", crumbs.get(i).frame/60f) + "," + crumbs.get(i).event;
            result = result + "\n" + resultNew;
            if(Tweaks.RELEASE == Tweaks.ReleaseVersion.test || Tweaks.RELEASE == Tweaks.ReleaseVersion.verboseTest) {
                System.out.println("alarmClockLog CRUMB: " + resultNew);
            }
        }
        return result;
    }

    public void dispose() {
        font.dispose();
    }


    private static final char[] charMap = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9'};
    private static final int[] POW10 = {1, 10, 100, 1000, 10000, 100000, 1000000,
            10000000, 100000000};

    // writes i right-aligned into buf ending before index len; returns the first used index
    private static int formatInt(char[] buf, int i, int len) {
        // Zero needs its own case because the digit loop writes only for i >= 1.
        if (i == 0) {
            buf[len - 1] = '0';
            return (len - 1);
        }
        boolean neg = false;
        if (i < 0) {
            neg = true;
            i = -i;
        }
        int maxDigits = len;
        // For len above the POW10 table size, only eight digit positions are tried.
        if (len > POW10.length) {
            maxDigits = POW10.length - 1; // giving up
        }
        // Each power at or below i adds one digit from the right. Example: i 12, len 2 puts '2' at
        // index 1 and '1' at index 0, then returns 0; i 7 writes only index 1 and returns 1.
        for (int j = 0; j < maxDigits; j++) {
            if (i >= POW10[j]) {
                buf[--len] = charMap[(i / POW10[j]) % 10];
            }
        }
        if (neg) {
            buf[--len] = '-';
        }
        return len;
    }
}
