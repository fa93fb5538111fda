/*
 * Sends downloader messages to the Android log under one shared tag, at debug, info or warn level.
 */
package com.uc.browser.download.downloader;

import android.util.Log;

/** The downloader's log. */
public final class DownloadLog {
    private static final String TAG = "UcDownloader";

    private DownloadLog() {
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
