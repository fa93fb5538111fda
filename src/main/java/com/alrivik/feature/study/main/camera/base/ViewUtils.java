package com.alrivik.feature.study.main.camera.base;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/** Size and colour helpers of the camera's drawn widgets. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** dp in pixels on the context's screen, unrounded (for drawing). */
    public static float dpToPx(int dp, @NonNull Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The colour with its alpha replaced by the fraction (0..1) of full opacity. */
    @ColorInt
    public static int applyAlpha(@ColorInt int color, float alpha) {
        return ColorUtils2.withAlpha(alpha, color);
    }
}
