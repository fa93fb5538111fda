/*
 * Sends mini game messages to the Android log under the "MiniGame" tag, at debug, info or error
 * level.
 */
package util;

import android.util.Log;

/** Log of the mini game container, under one tag. */
public final class GameLog {

    private static final String TAG = "MiniGame";

    private GameLog() {
    }

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
