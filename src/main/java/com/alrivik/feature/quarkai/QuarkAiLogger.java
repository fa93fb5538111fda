package com.alrivik.feature.quarkai;

import android.util.Log;

/** Logs what the user does on the AI home window: options shown, queries sent, panels opened. */
public final class QuarkAiLogger {

    private static final String TAG = "QuarkAiHome";

    private QuarkAiLogger() {
    }

    public static void logOptionClick(String title) {
        Log.i(TAG, "option: " + title);
    }

    public static void logUploadResult(String query) {
        Log.i(TAG, "query sent, length " + (query == null ? 0 : query.length()));
    }

    public static void logInputShown() {
        Log.i(TAG, "input shown");
    }

    public static void logQuarkManEntryShown() {
        Log.i(TAG, "assistant entry shown");
    }
}
