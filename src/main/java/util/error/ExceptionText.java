/*
 * Turns a throwable into short text: "" for null, a fixed name for unknown-host failures, and
 * otherwise the stack trace cut to its first 300 characters.
 */
package util.error;

import android.util.Log;

import java.net.UnknownHostException;

/**
 * 异常文本描述
 *
 */
public class ExceptionText {
    public static String describe(Throwable t) {
        if (t == null) return "";
        if (t instanceof UnknownHostException) return "UnknownHostException";
        String stackTrace = Log.getStackTraceString(t);
        final int MAX_STACK_TRACE_LEN = 300;
        if (stackTrace.length() > MAX_STACK_TRACE_LEN)
            stackTrace = stackTrace.substring(0, MAX_STACK_TRACE_LEN);
        return stackTrace;
    }
}
