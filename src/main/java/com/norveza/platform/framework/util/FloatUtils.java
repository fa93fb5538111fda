package com.norveza.platform.framework.util;

/** Float comparison with a tolerance, for values that come out of arithmetic. */
public final class FloatUtils {
    private static final float EPSILON = 1e-5f;

    private FloatUtils() {
    }

    /** True when the two values differ by less than 0.00001. */
    public static boolean nearlyEquals(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
