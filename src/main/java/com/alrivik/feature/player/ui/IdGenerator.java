/*
 * Hands out ids 1, 2, 3 and onward from one static counter shared by every caller.
 */
package com.alrivik.feature.player.ui;

public final class IdGenerator {
    private static int counter = 1;

    public static final int nextId() {
        return counter++;
    }
}
