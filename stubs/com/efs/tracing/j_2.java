/*
 * Stand-in for the EFS tracing SDK's internal logger under its shrinker name (a tracing service
 * that no public registry serves); BackClickListener is the same logger under its other name.
 */
package com.efs.tracing;

public final class j_2 {

    private j_2() {
    }

    public static void a(String tag, String message) {
        BackClickListener.log(tag, message);
    }
}
