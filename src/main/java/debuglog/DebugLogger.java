package debuglog;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A debug log that keeps its latest entries in memory for the developer tools and mirrors them
 * to logcat.
 */
public final class DebugLogger {

    private static final String TAG = "DebugLogger";
    private static final int MAX_ENTRIES = 500;

    private static final DebugLogger INSTANCE = new DebugLogger();

    private final ArrayDeque<String> entries = new ArrayDeque<>();

    private DebugLogger() {
    }

    public static DebugLogger getInstance() {
        return INSTANCE;
    }

    /** Records a message under a tag, with the time it happened (milliseconds since the epoch). */
    public void log(String tag, long timeMillis, String message) {
        add(timeMillis + " [" + tag + "] " + message, true);
    }

    /** Records a message; with {@code toLogcat} it is also written to logcat. */
    public void log(String message, boolean toLogcat) {
        add(System.currentTimeMillis() + " " + message, toLogcat);
    }

    /** Records a message in memory only, without writing it to logcat. */
    public void record(String tag, long timeMillis, String message) {
        add(timeMillis + " [" + tag + "] " + message, false);
    }

    /** The entries recorded so far, oldest first. */
    public List<String> getEntries() {
        synchronized (entries) {
            return new ArrayList<>(entries);
        }
    }

    private void add(String entry, boolean toLogcat) {
        synchronized (entries) {
            if (entries.size() >= MAX_ENTRIES) {
                entries.removeFirst();
            }
            entries.addLast(entry);
        }
        if (toLogcat) {
            Log.d(TAG, entry);
        }
    }
}
