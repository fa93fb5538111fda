package perf;

import android.util.Log;

/** Timing notes of start-up work, written to the log (tag "PerfLog"). */
public final class PerfLog {
    private static final String TAG = "PerfLog";

    private PerfLog() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
