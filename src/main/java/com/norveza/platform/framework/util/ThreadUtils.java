package com.norveza.platform.framework.util;

import android.os.Looper;

/**
 * Main-thread helpers, and whether an audio page is in the foreground (set by the page when it is
 * attached and detached, read by work that should only run while it shows).
 */
public final class ThreadUtils {
    private static volatile boolean foreground;

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the task now when on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (isMainThread()) {
            task.run();
        } else {
            MainHandler.getMainHandler().post(task);
        }
    }

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static boolean isForeground() {
        return foreground;
    }
}
