package task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the reader's small tasks and lifecycle events on the main thread, after the current
 * message, so a caller on a callback of the reader finishes its own work first.
 */
public final class TaskRunner {

    private static volatile Handler sHandler;

    private TaskRunner() {
    }

    private static Handler handler() {
        Handler handler = sHandler;
        if (handler == null) {
            synchronized (TaskRunner.class) {
                handler = sHandler;
                if (handler == null) {
                    handler = sHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    public static void post(Runnable task) {
        if (task != null) {
            handler().post(task);
        }
    }

    /** Drops every task still queued here. */
    public static void cancelAll() {
        Handler handler = sHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
