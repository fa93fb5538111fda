/*
 * Static pass-throughs to ResourceUtil, with the same arguments and results. The two fields copy
 * display values once, when this class loads.
 */
package com.alrivik.ui.resource;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

/** The resource access of {@link ResourceUtil} under the name some pages use. */
public final class ResourceHelper {

    /**
     * Copied from ResourceUtil.sDensityDpi: the raw dpi of the system display metrics, such as
     * 420, not a rounded factor.
     */
    public static final int sDensityDpi = ResourceUtil.sDensityDpi;
    /**
     * The exact system density, such as 2.625. ResourceUtil.sDensity rounds the same value to a
     * whole factor.
     */
    public static final float displayDensity = android.content.res.Resources.getSystem().getDisplayMetrics().density;

    private ResourceHelper() {
    }

    public static String getString(int resId) {
        return ResourceUtil.getString(resId);
    }

    public static int getColor(String key) {
        return ResourceUtil.getColor(key);
    }

    public static int getColorWithAlpha(String key, float alpha) {
        return ResourceUtil.getColorWithAlpha(key, alpha);
    }

    public static float getDimension(int resId) {
        return ResourceUtil.getDimension(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ResourceUtil.getDrawable(resId);
    }

    public static Drawable getDrawable(String name) {
        return ResourceUtil.getDrawable(name);
    }

    public static Drawable getDrawableByName(String name) {
        return ResourceUtil.getDrawableByName(name);
    }

    public static boolean isDarkTheme() {
        return ResourceUtil.isDarkTheme();
    }

    public static boolean isLightTheme() {
        return ResourceUtil.isLightTheme();
    }

    /**
     * The argument order is radius, fill, border color, border width. createStrokeDrawable below
     * takes the same four values starting from the border color.
     */
    public static GradientDrawable createRoundRectDrawable(Number radius, int fillColor, int strokeColor, Number strokeWidth) {
        return ResourceUtil.createRoundRectDrawable(radius, fillColor, strokeColor, strokeWidth);
    }

    public static GradientDrawable createStrokeDrawable(int strokeColor, Number strokeWidth, int fillColor, Number radius) {
        return ResourceUtil.createStrokeDrawable(strokeColor, strokeWidth, fillColor, radius);
    }

    public static ShapeDrawable getRoundRectShapeDrawable(Number tl, Number tr, Number br, Number bl, int color) {
        // Returns a ShapeDrawable painted with the color, not a GradientDrawable.
        return ResourceUtil.getRoundRectShapeDrawable(tl, tr, br, bl, color);
    }

    public static GradientDrawable createRoundRectBackground(Number tl, Number tr, Number br, Number bl, int color) {
        return ResourceUtil.createRoundRectBackground(tl, tr, br, bl, color);
    }
}
