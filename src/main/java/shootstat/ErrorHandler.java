package shootstat;

import android.util.Log;

import java.util.Map;

/** Traces the start of a camera shot, with the shot's id and the parameters it is taken with. */
public final class ErrorHandler {

    private static final String TAG = "ShootTrace";

    private ErrorHandler() {
    }

    /** The task a shot belongs to starts (before the camera is asked for the picture). */
    public static void onTaskStart(String taskId, Map<String, String> params) {
        Log.i(TAG, "task start " + taskId + " " + (params != null ? params : "{}"));
    }

    public static void onShootStart(String shotId, Map<String, String> params) {
        Log.i(TAG, "shoot start " + shotId + " " + (params != null ? params : "{}"));
    }
}
