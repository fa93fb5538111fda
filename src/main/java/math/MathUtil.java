package math;

/** Small number helpers. */
public final class MathUtil {

    private MathUtil() {
    }

    /** {@code value} kept within {@code min} and {@code max}. */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
