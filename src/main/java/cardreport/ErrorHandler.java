package cardreport;

import android.util.Log;

/** The integrate card's debug log of the timings it reports. */
public final class ErrorHandler {

    private static final String TAG = "IntegrateCard";

    private ErrorHandler() {
    }

    public static void log(String message) {
        Log.d(TAG, message == null ? "null" : message);
    }
}
