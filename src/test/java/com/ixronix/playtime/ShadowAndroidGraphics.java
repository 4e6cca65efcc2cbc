package com.ixronix.playtime;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the GPU under Robolectric: libGDX's AndroidGraphics asks EGL natives whether GL ES 2
 * is there and, when destroyed, waits for a GL thread that never runs. Named in
 * robolectric.properties, so every test uses it.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void destroy() {
    }
}
