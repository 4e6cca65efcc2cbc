/*
 * A text button that always shows the pixel4x7 face, whichever way Android builds it.
 */
package com.ixronix.playtime.android;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button that applies the pixel4x7 font through FontCache in all three constructors, like
 * TextViewPixel4x7.
 */
public class ButtonPixel4x7 extends AppCompatButton {

    public ButtonPixel4x7(Context context) {
        super(context);
        applyCustomFont(context);
    }

    /**
     * Layout inflation calls this one; super applies the attributes before the font is set.
     */
    public ButtonPixel4x7(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public ButtonPixel4x7(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    /**
     * Setting the typeface last overrides any fontFamily or typeface given in XML or a style.
     */
    private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("font/pixel4x7.ttf", context);
        setTypeface(customFont);
    }
}
