/*
 * A text button that always shows the pixel3x5 face, whichever way Android builds it.
 */
package com.ixronix.playtime.android;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button that applies the pixel3x5 font through FontCache in all three constructors, like
 * TextViewPixel3x5.
 */
public class ButtonPixel3x5 extends AppCompatButton {

    public ButtonPixel3x5(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public ButtonPixel3x5(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    /**
     * Used when the view is inflated with a style attribute; defStyleAttr is passed on unchanged.
     */
    public ButtonPixel3x5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    /**
     * Runs after super has read any XML typeface, so the pixel face replaces it.
     */
    private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("font/pixel3x5.ttf", context);
        setTypeface(customFont);
    }
}
