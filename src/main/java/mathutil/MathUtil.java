package mathutil;

/** Small number helpers. */
public final class MathUtil {

    private MathUtil() {
    }

    /** {@code value} rounded to the nearest int (halves round up), kept within the int range. */
    public static int roundToInt(double value) {
        if (Double.isNaN(value)) {
            return 0;
        }
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(value)));
    }
}
