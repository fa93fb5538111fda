package stat;

import android.os.SystemClock;
import android.util.Log;

/**
 * The camera start-up trace: the current tab, whether the camera permission was granted, the
 * permission request steps, and the first-draw times of the camera window and its effects, all
 * written to the log under one tag.
 */
public final class PermissionLogger {

    private static final String TAG = "CameraStartTrace";

    /** The unique id of the camera tab last switched to. */
    public static volatile String currentTabId;

    /** Whether the camera permission was granted at the last check. */
    public static volatile boolean hasCameraPermission;

    /** The named draw times recorded so far ("name:uptime ms;..."). */
    public static volatile String drawTimeLog;

    /** The uptime (ms) of the last step logDuration measured, 0 before the first. */
    public static volatile long lastTime;

    private PermissionLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, message + " (tab " + currentTabId + ")");
    }

    /** The camera permission is being asked for. */
    public static void logRequest() {
        log("permission request");
    }

    /** The permission answer came back; the last check's result is logged with it. */
    public static void logResult() {
        log("permission result, granted " + hasCameraPermission);
    }

    /** The log with the step and the current uptime appended; the new log is returned and logged. */
    public static String appendLog(String log, String step) {
        String entry = step + ":" + SystemClock.uptimeMillis();
        String result = log == null || log.isEmpty() ? entry : log + ";" + entry;
        Log.i(TAG, result);
        return result;
    }

    /** Logs the time since the last step (when there was one) and returns the current uptime. */
    public static long logDuration(long last, String step) {
        long now = SystemClock.uptimeMillis();
        if (last > 0) {
            Log.i(TAG, step + " " + (now - last) + "ms");
        } else {
            Log.i(TAG, step + " at " + now);
        }
        return now;
    }
}
