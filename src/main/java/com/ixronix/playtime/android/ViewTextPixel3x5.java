package com.ixronix.playtime.android;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view that applies the pixel3x5 font through FontCache in all three constructors, so views
 * built in code or inflated from layouts look alike.
 */
public class ViewTextPixel3x5 extends AppCompatTextView {

    public ViewTextPixel3x5(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public ViewTextPixel3x5(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public ViewTextPixel3x5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("font/pixel3x5.ttf", context);
        setTypeface(customFont);
    }
}
