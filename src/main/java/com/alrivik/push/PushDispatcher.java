package com.alrivik.push;

import android.os.SystemClock;

/**
 * Whether the app is busy opening what a push message leads to: from the push click until the
 * page has had time to open (a few seconds). Windows opened meanwhile wait their turn.
 */
public final class PushDispatcher {

    /** How long after a push click its dispatch counts as running. */
    static final long ACTIVE_WINDOW_MS = 5000L;

    private static volatile long lastPushClickTime;

    private PushDispatcher() {
    }

    /** A push message was clicked and its target is being opened. */
    public static void onPushClick() {
        lastPushClickTime = SystemClock.elapsedRealtime();
    }

    /** The push target has opened. */
    public static void onDispatchFinished() {
        lastPushClickTime = 0L;
    }

    public static boolean isActive() {
        long clickTime = lastPushClickTime;
        return clickTime > 0 && SystemClock.elapsedRealtime() - clickTime < ACTIVE_WINDOW_MS;
    }
}
