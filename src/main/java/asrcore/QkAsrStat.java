package asrcore;

import android.os.SystemClock;
import android.util.Log;

/**
 * Statistics of a speech-recognition session: its start, named events and timings. Analytics
 * reporting is not part of this build, so events go to the log with the time since the session
 * started.
 */
public final class QkAsrStat {

    private static final String TAG = "QkAsrStat";
    private static volatile long sessionStart;

    private QkAsrStat() {
    }

    public static void onSessionStart() {
        sessionStart = SystemClock.elapsedRealtime();
        Log.i(TAG, "session start");
    }

    public static void onEvent(String event) {
        Log.i(TAG, event + " at +" + sinceStart() + "ms");
    }

    public static void onTiming(String name, long costMillis) {
        Log.i(TAG, name + " took " + costMillis + "ms");
    }

    private static long sinceStart() {
        long start = sessionStart;
        return start == 0 ? -1 : SystemClock.elapsedRealtime() - start;
    }
}
