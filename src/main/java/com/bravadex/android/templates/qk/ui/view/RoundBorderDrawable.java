package com.bravadex.android.templates.qk.ui.view;

import android.graphics.drawable.GradientDrawable;

/** A rounded rectangle filled with one colour and bordered with another. */
public class RoundBorderDrawable extends GradientDrawable {

    public RoundBorderDrawable(int strokeColor, int strokeWidth, int fillColor, int radius) {
        setShape(RECTANGLE);
        setColor(fillColor);
        setStroke(strokeWidth, strokeColor);
        setCornerRadius(radius);
    }
}
