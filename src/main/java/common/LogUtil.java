package common;

import android.util.Log;

/**
 * Tagged logging for the speech engines: warnings and errors go to the system log under the
 * caller's tag, an error with the throwable's stack trace.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
