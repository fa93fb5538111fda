package com.bravadex.android.templates.qk.ui.view;

import android.graphics.drawable.GradientDrawable;

/** A background filled with the content colour inside a border of the stroke colour. */
public class StrokeBackgroundDrawable extends GradientDrawable {

    public StrokeBackgroundDrawable(int strokeWidth, int strokeColor, int contentColor) {
        setShape(RECTANGLE);
        setColor(contentColor);
        setStroke(strokeWidth, strokeColor);
    }
}
