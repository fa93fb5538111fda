package apm;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The message monitor of the app's loopers (APM): once started, it times every message that a
 * watched looper dispatches and logs the ones that hold their thread for longer than
 * {@link #SLOW_MESSAGE_MILLIS}. Its one object is {@link #AiToolErrorReporter}; loopers are
 * added under a name between {@link #init} and {@link #start}.
 */
public final class AiModelConfigManager {

    private static final String TAG = "ApmMessageMonitor";

    /** A message that runs longer than this (ms) is reported as slow. */
    public static final long SLOW_MESSAGE_MILLIS = 200L;

    public static final AiModelConfigManager AiToolErrorReporter = new AiModelConfigManager();

    private final Map<String, Looper> loopers = new LinkedHashMap<>();
    private Context context;
    private volatile boolean started;

    private AiModelConfigManager() {
    }

    public synchronized void init(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /** Watches {@code looper} under {@code name} (a looper that is null is skipped). */
    public synchronized void addLooper(String name, Looper looper) {
        if (name == null || looper == null || loopers.containsValue(looper)) {
            return;
        }
        loopers.put(name, looper);
        if (started) {
            watch(name, looper);
        }
    }

    /** Starts timing the loopers added so far and those added later; a second call does nothing. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        for (Map.Entry<String, Looper> entry : loopers.entrySet()) {
            watch(entry.getKey(), entry.getValue());
        }
    }

    public boolean isStarted() {
        return started;
    }

    private static void watch(final String name, Looper looper) {
        looper.setMessageLogging(new Printer() {
            private long dispatchStart = -1;
            private String message;

            @Override
            public void println(String line) {
                if (line == null) {
                    return;
                }
                if (line.startsWith(">>>>> Dispatching")) {
                    dispatchStart = SystemClock.uptimeMillis();
                    message = line;
                } else if (line.startsWith("<<<<< Finished") && dispatchStart >= 0) {
                    long cost = SystemClock.uptimeMillis() - dispatchStart;
                    dispatchStart = -1;
                    if (cost > SLOW_MESSAGE_MILLIS) {
                        Log.w(TAG, "slow message on " + name + " (" + cost + " ms): " + message);
                    }
                }
            }
        });
    }
}
