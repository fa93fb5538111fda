package com.alrivik.feature.study.main.camera.base;

import androidx.annotation.ColorInt;

/**
 * The colour helpers of the camera screens: a colour with its alpha replaced by a fraction
 * (0..1, clamped) of full opacity, e.g. withAlpha(0.6f, Color.BLACK) is 0x99000000. All names do
 * the same (as PaletteUtil.withAlpha does).
 */
public final class ColorUtils2 {

    private ColorUtils2() {
    }

    @ColorInt
    public static int withAlpha(float alpha, @ColorInt int color) {
        float fraction = Math.min(1f, Math.max(0f, alpha));
        int alphaInt = Math.min(255, Math.max(0, (int) (255 * fraction)));
        return (alphaInt << 24) | (color & 0x00FFFFFF);
    }

    @ColorInt
    public static int applyAlpha(float alpha, @ColorInt int color) {
        return withAlpha(alpha, color);
    }

    @ColorInt
    public static int getAlphaColor(float alpha, @ColorInt int color) {
        return withAlpha(alpha, color);
    }

    @ColorInt
    public static int alphaColor(float alpha, @ColorInt int color) {
        return withAlpha(alpha, color);
    }
}
