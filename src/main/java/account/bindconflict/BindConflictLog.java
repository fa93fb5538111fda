/*
 * Adds the bind_conflict_ prefix to each tag and writes to ULog; errors are also echoed to the
 * Android log under one fixed tag.
 */
package account.bindconflict;

import android.util.Log;

import com.uc.sdk.ulog.ULog;

public class BindConflictLog {

    private static final String LOG_PREFIX = "bind_conflict_";

    public static void logError(String tag, String msg) {
        tag = LOG_PREFIX + tag;
        Log.e("BindConflictUlog", "[ULog] " + tag + ": " + msg);
        ULog.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        tag = LOG_PREFIX + tag;
        ULog.i(tag, msg);
    }
}
