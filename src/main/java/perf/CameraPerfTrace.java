package perf;

import android.os.SystemClock;
import android.util.Log;

/**
 * Timing marks of the study camera's start: when the camera start began, when the CameraX
 * provider was asked for and answered, and whether the provider was already initialised. Each
 * mark is written to the log (tag "CameraPerfTrace") when it is first taken.
 */
public final class CameraPerfTrace {

    private static final String TAG = "CameraPerfTrace";

    public static long sStartCameraTime;
    public static long sPreCameraXTime;
    public static long sCameraXCallbackTime;
    public static boolean sProviderReady;

    private CameraPerfTrace() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * Takes the mark {@code name}: a mark already taken ({@code time} != 0) keeps its first time;
     * otherwise the current uptime is returned and logged.
     */
    public static long record(long time, String name) {
        if (time != 0) {
            return time;
        }
        long now = SystemClock.uptimeMillis();
        log(name + "=" + now);
        return now;
    }
}
