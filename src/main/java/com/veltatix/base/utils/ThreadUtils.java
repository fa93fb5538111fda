package com.veltatix.base.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public final class ThreadUtils {
    /** The number of processors, which the editor's pools are sized by. */
    public static final int d = Runtime.getRuntime().availableProcessors();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the task now when on the main thread, otherwise posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Posts the task to the main thread, so it runs after the current work even on the main thread. */
    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
