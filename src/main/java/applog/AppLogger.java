package applog;

import android.util.Log;

/** Writes a line to the system log at the given level. */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(LogLevel level, String tag, String message) {
        int priority = level != null ? level.priority : Log.INFO;
        Log.println(priority, String.valueOf(tag), String.valueOf(message));
    }
}
