package com.alrivik.ui.resource;

import android.graphics.drawable.GradientDrawable;

/** Makes the app's shape drawables; see {@link ResourceUtil}. */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    /** A rectangle in {@code color} with the four corner radii, clockwise from the top left. */
    public static GradientDrawable getRoundRectDrawable(Number tl, Number tr, Number br, Number bl, int color) {
        return ResourceUtil.getRoundRectDrawable(tl, tr, br, bl, color);
    }
}
