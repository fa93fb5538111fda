/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * Random numbers for sampling decisions.
 */
package com.uc.sanixa.bandwidth;

import java.util.concurrent.ThreadLocalRandom;

public final class RandomUtils {
    private RandomUtils() {
    }

    /** A random int from min (inclusive) to max (exclusive); min when the range is empty. */
    public static int nextInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return ThreadLocalRandom.current().nextInt(min, max);
    }
}
