package com.bravadex.android.templates.components;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts the sizes the templates are designed in to pixels: dp for layout sizes, and scaled
 * sizes (sp, which follow the user's font size setting) for text and text-sized boxes.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** {@code dp} in pixels. */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static float dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static float dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dp2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static float dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dip2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    /** A size that follows the font size setting ({@code sp}) in pixels. */
    public static float getScaledSize(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static float getScaledSize(Context context, int sp) {
        return getScaledSize(context, (float) sp);
    }

    /** The height or width of a box that holds text, scaled like the text, in pixels. */
    public static float getScaledDimen(Context context, int sp) {
        return getScaledSize(context, (float) sp);
    }

    /** A text size in pixels. */
    public static float getTextSize(Context context, float sp) {
        return getScaledSize(context, sp);
    }

    public static float getTextSizePx(Context context, int sp) {
        return getScaledSize(context, (float) sp);
    }

    public static float toPx(Context context, float sp) {
        return getScaledSize(context, sp);
    }
}
