package colorfilter;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/** Color filters that darken images, for example in dark skins. */
public final class ConfigHelper {

    private ConfigHelper() {
    }

    /** A filter that darkens by factor (0 keeps the image, 0.1 makes it 10% darker); null for 0 or less. */
    public static ColorFilter buildColorFilter(float factor) {
        if (factor <= 0f) {
            return null;
        }
        float scale = Math.max(0f, 1f - Math.min(factor, 1f));
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(scale, scale, scale, 1f);
        return new ColorMatrixColorFilter(matrix);
    }

    public static ColorFilter createDimFilter(float factor) {
        return buildColorFilter(factor);
    }

    public static ColorFilter getDimColorFilter(float factor) {
        return buildColorFilter(factor);
    }
}
