package formlog;

import android.util.Log;

import appcontext.AppContextHolder;

/**
 * Log of the saved form data (login) handling. Its lines can hold account details, so they are
 * written only in debuggable builds.
 */
public final class FormDataLogger {

    private static final String TAG = "FormData";

    private FormDataLogger() {
    }

    public static void log(String message) {
        if (AppContextHolder.debug || AppContextHolder.isDebug) {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
