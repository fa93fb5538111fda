// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves:
// its log goes to the platform log.
package com.MelvaLor.Apollo.util;

import android.util.Log;

public final class ApolloLog {

    private ApolloLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
