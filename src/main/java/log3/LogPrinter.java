/*
 * Logs msg plus the stack trace of tr at error priority, or returns 0 without logging when tag or
 * msg is null.
 */
package log3;

import android.util.Log;

public class LogPrinter {
    public static int printError(String tag, String msg, Throwable tr) {
        return tag != null && msg != null ? Log.println(6, tag, msg + '\n' + Log.getStackTraceString(tr)) : 0;
    }
}
