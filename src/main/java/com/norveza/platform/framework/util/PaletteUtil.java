/*
 * Picks an accent color from a bitmap with the AndroidX Palette library and delivers it through a
 * callback, either on the calling thread or asynchronously through Palette's generate listener.
 * pickColor chooses swatches according to the avail mode and falls back to the caller's default
 * color. withAlpha combines an alpha fraction with an RGB value, and HsvColor reads a color's HSV
 * brightness.
 */
package com.norveza.platform.framework.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.ColorInt;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

public class PaletteUtil {

    public interface ColorCallback {
        void onResult(@ColorInt int color);
    }

    public static void extractColor(Bitmap backgroundCover, boolean sync, @ColorInt int defaultColor, int avail, ColorCallback callback) {
        // A null bitmap yields the default color at once, on the calling thread, even when sync is
        // false.
        if (backgroundCover == null) {
            if (callback != null) {
                callback.onResult(defaultColor);
            }
            return;
        }
        if (sync) {
            // The synchronous path generates the palette on the calling thread before the callback
            // runs.
            Palette palette = new Palette.Builder(backgroundCover).generate();
            int color = pickColor(palette, defaultColor, avail);

            if (callback != null) {
                callback.onResult(color);
            }
        } else {
            // The callback fires later, when Palette finishes generating, so extractColor returns
            // before the color is known.
            new Palette.Builder(backgroundCover)
                    .generate(palette -> {
                        int color = pickColor(palette, defaultColor, avail);
                        if (callback != null) {
                            callback.onResult(color);
                        }
                    });
        }
    }

    /**
     * Clamps alpha to 0..1, scales it to 0..255 and places it in the top byte over rgb's low 24
     * bits. For example, alpha 0.5 gives 127, so 0xFF3366 becomes 0x7FFF3366. Alpha 1 gives 255 <<
     * 24, a negative int, which is normal ARGB. A NaN alpha ends up as 0 after the int cast.
     */
    public static int withAlpha(float alpha, int rgb) {
        alpha = Math.max(0, alpha);
        alpha = Math.min(1f, alpha);
        int alphaInt = (int) (255 * alpha);
        alphaInt = Math.max(alphaInt, 0);
        alphaInt = Math.min(alphaInt, 255);
        return (alphaInt << 24) + (rgb & 0x00ffffff);
    }

    @ColorInt
    private static int pickColor(Palette palette, @ColorInt int defaultColor, int avail) {
        if (palette == null) {
            return defaultColor;
        }
        // 0 means nothing found, so a swatch yielding 0 counts as missing. avail 1 tries DARK_VIBRANT
        // then MUTED, avail 2 tries LIGHT_MUTED then LIGHT_VIBRANT, and any other avail gives defaultColor.
        int color = 0;
        if (avail == 1) {
            Palette.Swatch swatch = palette.getSwatchForTarget(Target.DARK_VIBRANT);
            if (swatch != null) {
                color = swatch.getRgb();
            }
            if (color == 0) {
                swatch = palette.getSwatchForTarget(Target.MUTED);
                if (swatch != null) {
                    color = swatch.getRgb();
                }
            }

            if (color == 0) {
                return defaultColor;
            }

        } else if (avail == 2) {
            Palette.Swatch swatch = palette.getSwatchForTarget(Target.LIGHT_MUTED);
            if (swatch != null) {
                color = swatch.getRgb();
            }
            if (color == 0) {
                swatch = palette.getSwatchForTarget(Target.LIGHT_VIBRANT);
                if (swatch != null) {
                    color = swatch.getRgb();
                }
            }

            if (color == 0) {
                return defaultColor;
            }

        } else {
            return defaultColor;
        }
        return color;
    }

    public static class HsvColor {
        private static final float[] hsvBuffer = new float[3];
        public float brightness;

        static {
            Math.cos(0.5235987755982988);
            Math.sin(0.5235987755982988);
        }

        @SuppressWarnings("SameParameterValue")
        public static HsvColor fromRgb(int color) {
            // colorToHSV fills the buffer with hue, saturation and value. Index 2, the value in
            // 0..1, becomes brightness.
            Color.colorToHSV(color, hsvBuffer);

            HsvColor hsvColor = new HsvColor();
            hsvColor.brightness = hsvBuffer[2];
            return hsvColor;
        }
    }
}
