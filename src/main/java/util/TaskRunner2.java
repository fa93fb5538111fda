package util;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread, now or after a delay, or on a background thread (see {@link TaskRunner}). */
public final class TaskRunner2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskRunner2() {
    }

    /** Runs the task on the main thread: at once when called there, else posted. */
    public static void runOnMainThread(Runnable task) {
        TaskRunner.runOnUiThread(task);
    }

    public static void runOnUiThread(Runnable task) {
        TaskRunner.runOnUiThread(task);
    }

    public static boolean isMainThread() {
        return TaskRunner.isMainThread();
    }

    /** Posts the task to the main thread, to run after what is queued there now. */
    public static void post(Runnable task) {
        if (task != null) {
            MAIN.post(task);
        }
    }

    /** Posts the task to the main thread, to run after {@code delayMillis}. */
    public static void postDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            MAIN.postDelayed(task, delayMillis);
        }
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    /** Takes a posted task off the main thread's queue, so that it does not run. */
    public static void remove(Runnable task) {
        if (task != null) {
            MAIN.removeCallbacks(task);
        }
    }

    public static void removeTask(Runnable task) {
        remove(task);
    }

    public static void removeCallbacks(Runnable task) {
        remove(task);
    }

    /** Runs the task on a background thread. */
    public static void execute(Runnable task) {
        TaskRunner.execute(task);
    }
}
