package executor;

import android.os.Looper;

import com.ucweb.common.util.thread.ThreadManager;

import locator.ServiceLocator;

/**
 * Runs reader and audio work off the main thread and hands results back to it. The instance is
 * registered with the service locator when the class is first used, so callers that look it up
 * there get this executor.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    static {
        ServiceLocator.register(TaskExecutor.class, INSTANCE);
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the shared worker pool. */
    public static void execute(Runnable task) {
        ThreadManager.execute(task);
    }

    public void runOnWorkerThread(Runnable task) {
        ThreadManager.execute(task);
    }

    /** Runs the task at once when already on the main thread, else posts it there. */
    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ThreadManager.getMainHandler().post(task);
        }
    }
}
