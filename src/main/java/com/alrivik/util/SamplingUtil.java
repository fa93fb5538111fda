package com.alrivik.util;

import java.util.concurrent.ThreadLocalRandom;

/** Sampling decisions for statistics: a rate in percent (0..100). */
public final class SamplingUtil {

    private SamplingUtil() {
    }

    /** True for about {@code percent} of the calls. */
    public static boolean isSampled(int percent) {
        if (percent <= 0) {
            return false;
        }
        return percent >= 100 || ThreadLocalRandom.current().nextInt(100) < percent;
    }
}
