package com.veltatix.base.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Builds the rounded panel backgrounds of the editor menus. */
public final class a_2 {
    private a_2() {
    }

    /** A rounded rectangle (radius in px) filled with fillColor and outlined strokeWidth px in strokeColor. */
    public static Drawable b(int strokeWidth, int strokeColor, int radius, int fillColor) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(fillColor);
        d.setCornerRadius(radius);
        d.setStroke(strokeWidth, strokeColor);
        return d;
    }

    /** A rectangle filled with color whose corners (top left, top right, bottom right, bottom left) have the given radii in px. */
    public static Drawable c(int topLeft, int topRight, int bottomRight, int bottomLeft, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(color);
        d.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        return d;
    }
}
