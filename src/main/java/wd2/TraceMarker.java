package wd2;

import android.os.SystemClock;
import android.util.Log;

/**
 * Marks one visit of the camera home for the performance log: start() when the window has laid
 * out its preview, markTabSwitch() for each tab or sub tab switch the user starts, and stop() when
 * the window pauses, which logs how long the visit was and how many switches it had.
 */
public final class TraceMarker {

    private static final String TAG = "CameraTraceMarker";

    private static long startTime;
    private static int tabSwitchCount;
    private static boolean active;

    private TraceMarker() {
    }

    public static synchronized void start() {
        startTime = SystemClock.uptimeMillis();
        tabSwitchCount = 0;
        active = true;
    }

    public static synchronized void markTabSwitch() {
        if (!active) {
            return;
        }
        tabSwitchCount++;
        PerfTrace.mark("tab_switch_" + tabSwitchCount);
    }

    public static synchronized void stop() {
        if (!active) {
            return;
        }
        active = false;
        Log.i(TAG, "camera visit: " + (SystemClock.uptimeMillis() - startTime) + "ms, tab switches: " + tabSwitchCount);
    }
}
