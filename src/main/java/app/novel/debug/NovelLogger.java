package app.novel.debug;

import android.util.Log;

/** Log of the novel windows and their dispatch: messages under a tag of the caller's choice. */
public final class NovelLogger {

    private NovelLogger() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
