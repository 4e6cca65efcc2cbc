/*
 * Holds the state handed to setCircle: hand angles indexed by IndicatorT ordinal, and which hand
 * is pressed. copyFrom copies the values element by element into this instance's own array, so the
 * source can be reused.
 */
package com.ixronix.playtime.alarmclocklib;

public class ViewCircleStyle {
    public enum AmPmButtonT {am, pm, none}
    public enum IndicatorT {hour, minute, none}
    public enum MouseLocationT {hour, minute, none}

    public float[] indicatorDegrees = new float[ViewCircleStyle.IndicatorT.values().length];
    public ViewCircleStyle.IndicatorT indicatorPressed = IndicatorT.none;

    public void copyFrom(ViewCircleStyle src) {
        for (int i = 0; i < indicatorDegrees.length; i++)
            indicatorDegrees[i] = src.indicatorDegrees[i];

        indicatorPressed = src.indicatorPressed;
    }
}
