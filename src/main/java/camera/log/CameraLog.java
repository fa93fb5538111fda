/*
 * Static helper that writes each message to Android's log at info level.
 */
package camera.log;

import android.util.Log;

/** The camera module's log. */
public final class CameraLog {

    private CameraLog() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
