package debug;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The debug log of development builds: after {@link #init()} it keeps the latest entries in
 * memory and mirrors them to logcat. Before init, entries are dropped. Traces handed to
 * {@link #upload(String, boolean)} are kept on the device (the pending list) for a developer to
 * read; nothing leaves the device.
 */
public final class DebugLogger {

    private static final String TAG = "DebugLogger";
    private static final int MAX_ENTRIES = 500;

    private static final DebugLogger INSTANCE = new DebugLogger();

    private static volatile boolean sEnabled;

    private final ArrayDeque<String> entries = new ArrayDeque<>();
    private final List<String> pendingUploads = new ArrayList<>();

    private DebugLogger() {
    }

    /** Turns the debug log on. */
    public static void init() {
        sEnabled = true;
    }

    public static DebugLogger getInstance() {
        return INSTANCE;
    }

    /** Records a message under a tag, with the time it happened (milliseconds since the epoch). */
    public void log(String tag, long timeMillis, String message) {
        if (!sEnabled) {
            return;
        }
        String entry = timeMillis + " [" + tag + "] " + message;
        synchronized (entries) {
            if (entries.size() >= MAX_ENTRIES) {
                entries.removeFirst();
            }
            entries.addLast(entry);
        }
        Log.d(TAG, entry);
    }

    /**
     * Keeps a trace for upload. With {@code immediately} it is also written to logcat at once.
     */
    public void upload(String content, boolean immediately) {
        if (!sEnabled || content == null) {
            return;
        }
        synchronized (pendingUploads) {
            if (pendingUploads.size() >= MAX_ENTRIES) {
                pendingUploads.remove(0);
            }
            pendingUploads.add(content);
        }
        if (immediately) {
            Log.i(TAG, "trace: " + content);
        }
    }

    /** The entries recorded so far, oldest first. */
    public List<String> getEntries() {
        synchronized (entries) {
            return new ArrayList<>(entries);
        }
    }
}
