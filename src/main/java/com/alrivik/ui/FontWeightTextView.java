/*
 * Sets a text view's typeface from a numeric weight: on Android P and later the exact weight
 * applies, while earlier versions only choose between the regular and bold defaults.
 */
package com.alrivik.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view whose font weight (100..900) can be set, e.g. 500 for medium. */
public class FontWeightTextView extends TextView {

    public FontWeightTextView(Context context) {
        super(context);
    }

    public FontWeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFontWeightCompat(int weight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setTypeface(Typeface.create(Typeface.DEFAULT, weight, false));
        } else {
            // Weighted typefaces need API 28, so here 600 and above become bold and 500 stays
            // regular.
            setTypeface(weight >= 600 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
