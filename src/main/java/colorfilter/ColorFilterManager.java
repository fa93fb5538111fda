package colorfilter;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * The player's shared eye-care color filters. {@link #ensureInitialized()} builds them once,
 * before a player page first needs them; later calls do nothing.
 */
public final class ColorFilterManager {

    /** How much of the blue channel the blue-light filter keeps. */
    private static final float BLUE_LIGHT_BLUE_SCALE = 0.7f;
    /** How much of the green channel the blue-light filter keeps (a slight warm tint). */
    private static final float BLUE_LIGHT_GREEN_SCALE = 0.92f;

    private static volatile ColorFilter blueLightFilter;

    private ColorFilterManager() {
    }

    public static void ensureInitialized() {
        if (blueLightFilter != null) {
            return;
        }
        synchronized (ColorFilterManager.class) {
            if (blueLightFilter == null) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setScale(1f, BLUE_LIGHT_GREEN_SCALE, BLUE_LIGHT_BLUE_SCALE, 1f);
                blueLightFilter = new ColorMatrixColorFilter(matrix);
            }
        }
    }

    /** The blue-light (warm) filter; built on first use. */
    public static ColorFilter getBlueLightFilter() {
        ensureInitialized();
        return blueLightFilter;
    }
}
