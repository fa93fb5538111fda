package randomutil;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random numbers in a range (for jittered animation values, picking a wallpaper, request signs).
 */
public final class RandomUtils {

    private RandomUtils() {
    }

    /** A random int from {@code min} (inclusive) to {@code max} (exclusive); {@code min} when the range is empty. */
    public static int nextInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return ThreadLocalRandom.current().nextInt(min, max);
    }

    /** A random float from {@code min} (inclusive) to {@code max} (exclusive); {@code min} when the range is empty. */
    public static float nextFloat(float min, float max) {
        if (max <= min) {
            return min;
        }
        return min + ThreadLocalRandom.current().nextFloat() * (max - min);
    }

    public static float randomFloat(float min, float max) {
        return nextFloat(min, max);
    }
}
