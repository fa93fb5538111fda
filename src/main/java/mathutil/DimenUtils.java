package mathutil;

/** Rounding of dimension and colour values. */
public final class DimenUtils {

    private DimenUtils() {
    }

    /** {@code value} rounded to the nearest int (halves round up). */
    public static int round(float value) {
        return Math.round(value);
    }
}
