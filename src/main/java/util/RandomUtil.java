package util;

import java.util.concurrent.ThreadLocalRandom;

/** Random numbers for sampling. */
public final class RandomUtil {

    private RandomUtil() {
    }

    /** A random whole number from min to max, both included. */
    public static int randomInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
