/*
 * Spins the calling thread in a busy loop until the requested milliseconds pass.
 */
package com.ixronix.playtime;

import com.badlogic.gdx.utils.TimeUtils;

public class DebugUtils {

    public static void pause(int millisToWait) {
        long currentTime = TimeUtils.millis();
        while (!(millisToWait + currentTime <= TimeUtils.millis())) {}
    }
}
