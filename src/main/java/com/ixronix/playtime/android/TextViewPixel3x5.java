/*
 * A text view that sets the pixel3x5 font in every constructor, so it gets that font whether built
 * in code or inflated from layout XML.
 */
package com.ixronix.playtime.android;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewPixel3x5 extends AppCompatTextView {

    public TextViewPixel3x5(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public TextViewPixel3x5(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public TextViewPixel3x5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    /**
     * Fetches the typeface by asset path through FontCache each time a view is built.
     */
    private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("font/pixel3x5.ttf", context);
        setTypeface(customFont);
    }
}
