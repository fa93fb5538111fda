package common;

import android.util.Log;

/**
 * Debug checks: a check that does not hold is logged as an error with the caller's stack; nothing
 * is thrown, so the app goes on.
 */
public final class AssertKit {

    private static final String TAG = "AssertKit";

    private AssertKit() {
    }

    /** Logs when {@code value} is null. */
    public static void checkNotNull(Object value) {
        if (value == null) {
            Log.e(TAG, "value is null", new Throwable());
        }
    }
}
