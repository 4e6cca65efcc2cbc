/*
 * Abstract clock-face view that ViewCircle implements: it sorts a touch into an hour or minute
 * zone, converts it to a clockwise angle, and accepts a new style with optional animation.
 */
package com.ixronix.playtime.alarmclocklib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ViewCircleBase extends View {
    public ViewCircleBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract ViewCircleStyle.MouseLocationT getMouseLocation(float x, float y);

    public abstract float getMouseDegrees(float x, float y);

    public abstract void setCircle(ViewCircleStyle newStyle, boolean animatePressed, boolean animateIndicators);
}
