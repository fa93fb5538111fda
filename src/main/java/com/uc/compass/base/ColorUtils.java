package com.uc.compass.base;

import android.graphics.Color;

import java.util.Map;

/** Parses colors of pages and manifests: "#RGB", "#ARGB", "#RRGGBB", "#AARRGGBB" or a name. */
public final class ColorUtils {
    private ColorUtils() {
    }

    public static int parseColor(String color) {
        if (color == null) {
            return Color.TRANSPARENT;
        }
        String c = color.trim();
        if (c.startsWith("#") && (c.length() == 4 || c.length() == 5)) {
            StringBuilder sb = new StringBuilder("#");
            for (int i = 1; i < c.length(); i++) {
                sb.append(c.charAt(i)).append(c.charAt(i));
            }
            c = sb.toString();
        }
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * The color a value names: a key of the manifest's color table (a map of names to colors),
     * or a color itself.
     */
    public static int getColorValue(String value, Object colorTable) {
        if (value != null && colorTable instanceof Map) {
            Object mapped = ((Map<?, ?>) colorTable).get(value);
            if (mapped != null) {
                return parseColor(String.valueOf(mapped));
            }
        }
        return parseColor(value);
    }
}
