/*
 * Stand-in for the push SDK's logger (com.uc.pushbase), which no public registry serves: writes to
 * the Android log under a "Push." tag.
 */
package com.uc.pushbase;

import android.util.Log;

public final class PushLogger {
    private PushLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d("Push." + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w("Push." + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable error) {
        Log.e("Push." + tag, String.valueOf(msg), error);
    }
}
