package mainthread;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread, and takes back ones that have not run yet. */
public final class TaskRunner2 {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private TaskRunner2() {
    }

    /** Queues the task to run on the main thread. */
    public static void post(Runnable task) {
        if (task != null) {
            MAIN_HANDLER.post(task);
        }
    }

    /** Drops the task if it is still waiting. */
    public static void remove(Runnable task) {
        if (task != null) {
            MAIN_HANDLER.removeCallbacks(task);
        }
    }
}
