package doodlelog;

import android.util.Log;

/**
 * The log of the home page doodles (weather and animated logos): their downloads and creation.
 */
public final class DoodleLogger {

    private static final String TAG = "Doodle";

    private DoodleLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, message != null ? message : "null");
    }

    public static void info(String tag, String message) {
        Log.i(TAG, "[" + tag + "] " + message);
    }

    public static void debug(String tag, String message) {
        Log.d(TAG, "[" + tag + "] " + message);
    }
}
