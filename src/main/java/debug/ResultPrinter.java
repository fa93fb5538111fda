package debug;

import android.util.Log;

/** Prints a decoded result to the debug log. */
public final class ResultPrinter {

    private static final String TAG = "ResultPrinter";

    private ResultPrinter() {
    }

    public static void print(Object result) {
        Log.d(TAG, String.valueOf(result));
    }
}
