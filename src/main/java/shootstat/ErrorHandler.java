package shootstat;

import android.util.Log;

import java.util.Map;

/** Traces the start of a camera shot, with the shot's id and the parameters it is taken with. */
public final class ErrorHandler {

    private static final String TAG = "ShootTrace";

    private ErrorHandler() {
    }

    public static void onShootStart(String shotId, Map<String, String> params) {
        Log.i(TAG, "shoot start " + shotId + " " + (params != null ? params : "{}"));
    }
}
