package com.bravadex.android.templates.qk.ui.view;

import android.graphics.drawable.GradientDrawable;

/** A rectangle filled with one colour and bordered with another. */
public class BorderDrawable extends GradientDrawable {

    public BorderDrawable(int strokeWidth, int strokeColor, int fillColor) {
        setShape(RECTANGLE);
        setColor(fillColor);
        setStroke(strokeWidth, strokeColor);
    }
}
