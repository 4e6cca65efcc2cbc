/*
 * A horizontal, non-reversed LinearLayoutManager whose smoothScrollToPosition builds a
 * LinearSmoothScroller with a fixed speed of one inch per second. The scroller asks this layout
 * manager for the direction vector toward the target, and startSmoothScroll then runs it.
 */
package com.ixronix.playtime.alarmclocklib;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class ViewLayoutScroller extends LinearLayoutManager {

    private Context mContext;

    private static final float MILLISECONDS_PER_INCH = 1000f;

    public ViewLayoutScroller(Context context) {
        super(context, HORIZONTAL, false);
        mContext = context;
    }

    /**
     * This function is to control the speed of scroll.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return ViewLayoutScroller.this.computeScrollVectorForPosition(targetPosition);
            }

            //Time in milliseconds to scroll one pixel
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: 1000 ms spread over the pixels in one inch. A 480 dpi
                // screen gets about 2.08 ms per pixel, so the physical speed is the same on every
                // density.
                return MILLISECONDS_PER_INCH/displayMetrics.densityDpi;
            }

        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
