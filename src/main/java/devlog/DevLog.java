package devlog;

import android.util.Log;

/** Developer log: messages under a tag of the caller's choice. */
public final class DevLog {

    private DevLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
