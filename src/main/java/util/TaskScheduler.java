package util;

import android.os.Handler;
import android.os.HandlerThread;

/** One background thread that runs posted and delayed tasks in order. */
public final class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final Handler handler;

    private TaskScheduler() {
        HandlerThread thread = new HandlerThread("TaskScheduler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        if (task != null) {
            handler.post(task);
        }
    }

    public void postDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            handler.postDelayed(task, Math.max(0, delayMillis));
        }
    }

    /** Drops the task if it has not run yet. */
    public void remove(Runnable task) {
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
