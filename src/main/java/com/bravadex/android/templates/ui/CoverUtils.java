package com.bravadex.android.templates.ui;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * The sizes of book covers in the templates: covers are 3:4 (width to height), lists keep a
 * margin on each side of the screen and a spacing between covers.
 */
public final class CoverUtils {

    /** The colour shown while a cover loads. */
    public static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

    private static final float HORIZONTAL_MARGIN_DP = 16f;
    private static final float SPACING_DP = 12f;

    private CoverUtils() {
    }

    private static int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /** The height of a cover {@code width} pixels wide. */
    public static int getCoverHeight(int width) {
        return Math.round(width * 4f / 3f);
    }

    /** The margin between a list of covers and each side of the screen, in pixels. */
    public static int getHorizontalMargin() {
        return dp(HORIZONTAL_MARGIN_DP);
    }

    /** The space between two covers, in pixels. */
    public static int getSpacing() {
        return dp(SPACING_DP);
    }

    /** A new drawable to show while a cover loads. */
    public static Drawable getPlaceholder() {
        return new ColorDrawable(PLACEHOLDER_COLOR);
    }
}
