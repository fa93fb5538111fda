/*
 * Stand-in for the push SDK's logger (com.taobao.accs.utl), which no public registry serves:
 * writes to the Android log.
 */
package com.taobao.accs.utl;

import android.util.Log;

public final class ALog {

    private ALog() {
    }

    public static void d(String tag, String msg, Object... kv) {
        Log.d(tag, join(msg, kv));
    }

    public static void i(String tag, String msg, Object... kv) {
        Log.i(tag, join(msg, kv));
    }

    public static void w(String tag, String msg, Object... kv) {
        Log.w(tag, join(msg, kv));
    }

    public static void e(String tag, String msg, Object... kv) {
        Log.e(tag, join(msg, kv));
    }

    public static void e(String tag, String msg, Throwable tr, Object... kv) {
        Log.e(tag, join(msg, kv), tr);
    }

    private static String join(String msg, Object... kv) {
        if (kv == null || kv.length == 0) {
            return String.valueOf(msg);
        }
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object o : kv) {
            sb.append(' ').append(o);
        }
        return sb.toString();
    }
}
