/*
 * Logs errors under one fixed tag, prefixed by the caller's tag.
 */
package tlog;

import android.util.Log;

public class TlogMonitor {
    public void logError(String tag, String message, Throwable error) {
        Log.e("TLOG_MONITOR", tag + ":" + message, error);
    }
}
