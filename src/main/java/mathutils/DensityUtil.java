package mathutils;

/** Rounding of sizes and levels measured in pixels. */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** {@code value} rounded to the nearest int (halves round up). */
    public static int roundToInt(float value) {
        return Math.round(value);
    }
}
