package mathutil;

import java.util.concurrent.ThreadLocalRandom;

/** Small number helpers. */
public final class MathUtils {

    private MathUtils() {
    }

    /** A random value from {@code min} (inclusive) to {@code max} (exclusive). */
    public static float randomInRange(float min, float max) {
        if (max <= min) {
            return min;
        }
        return min + ThreadLocalRandom.current().nextFloat() * (max - min);
    }
}
