/*
 * Provides a static method that does nothing when it is called.
 */
package com.alrivik.feature.video.player;

public final class PlayerNoOpHelper {
    public static void noOp() {

    }
}
