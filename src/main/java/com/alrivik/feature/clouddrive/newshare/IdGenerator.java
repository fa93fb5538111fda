/*
 * Hands out increasing int ids from a static counter that starts at 1, returning each value before
 * it is incremented.
 */
package com.alrivik.feature.clouddrive.newshare;

public final class IdGenerator {
    private static int counter = 1;

    public static final int next() {
        return counter++;
    }
}
