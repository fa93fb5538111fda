/*
 * Hands out 1, 2, 3 and so on from one static counter that all callers share.
 */
package com.alrivik.feature.clouddrive.newshare;

public final class SequenceGenerator {
    private static int counter = 1;

    public static final int nextId() {
        int value = counter;
        counter = value + 1;
        return value;
    }

}
