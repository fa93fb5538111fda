package corehook;

import android.os.SystemClock;

import com.uc.sdk.ulog.ULog;

/**
 * Marks the web core as ready once it has loaded and its user agents and extensions are set up,
 * and logs the moment.
 */
public final class CoreReadyNotifier {
    private static volatile boolean ready;
    private static volatile long readyTime;

    private CoreReadyNotifier() {
    }

    /** Only the first call records the time. */
    public static void notifyReady() {
        if (ready) {
            return;
        }
        readyTime = SystemClock.uptimeMillis();
        ready = true;
        ULog.i("CoreReadyNotifier", "web core ready at " + readyTime);
    }
}
