package themecolor;

import android.graphics.Color;

/**
 * Colours derived from a chat theme's background colour: the system navigation bar takes it
 * opaque (a translucent bar colour would show the window behind it), and an immersive theme's
 * panels take it slightly translucent, so the theme's backdrop shows through.
 */
public final class ThemeColors {

    /** Alpha of an immersive theme's panel colour (90%). */
    private static final int IMMERSIVE_ALPHA = 0xE6;

    private ThemeColors() {
    }

    /** The background colour made opaque, for the navigation bar. */
    public static int toNavigationBarColor(int backgroundColor) {
        return backgroundColor | 0xFF000000;
    }

    /** The theme colour at 90% opacity (never more opaque than it already is), for immersive themes. */
    public static int immersiveColor(int color) {
        int alpha = Math.min(Color.alpha(color), IMMERSIVE_ALPHA);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
