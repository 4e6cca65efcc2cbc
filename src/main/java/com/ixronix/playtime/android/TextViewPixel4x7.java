/*
 * Text view in which each of the three constructors swaps the typeface for the font that FontCache
 * returns for the asset path font/pixel4x7.ttf.
 */
package com.ixronix.playtime.android;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewPixel4x7 extends AppCompatTextView {

    public TextViewPixel4x7(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public TextViewPixel4x7(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public TextViewPixel4x7(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    /**
     * This runs after the super constructor, so it replaces any typeface set by the XML attributes
     * or the style.
     */
    private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("font/pixel4x7.ttf", context);
        setTypeface(customFont);
    }
}
