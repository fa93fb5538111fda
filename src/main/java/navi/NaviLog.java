package navi;

import android.util.Log;

import com.uc.sdk.ulog.ULog;

/**
 * Log of the navigation icon cache, written through ULog under one tag. isEnabled guards the
 * costly dumps and follows the platform's loggable level for that tag.
 */
public final class NaviLog {
    private static final String TAG = "NaviLog";

    private NaviLog() {
    }

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String message) {
        ULog.i(TAG, message);
    }
}
