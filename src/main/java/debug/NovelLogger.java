package debug;

import android.util.Log;

/** Debug log of the novel reader: messages under a tag of the caller's choice. */
public final class NovelLogger {

    private NovelLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
