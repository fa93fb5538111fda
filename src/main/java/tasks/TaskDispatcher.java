package tasks;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Hands a task from a background caller (a JS API handler, a request callback) to the UI thread,
 * where it runs after the current message.
 */
public final class TaskDispatcher {

    private TaskDispatcher() {
    }

    public static void post(Runnable task) {
        if (task != null) {
            ThreadManager.post(ThreadManager.THREAD_UI, task);
        }
    }

    /** Same as {@link #post}. */
    public static void dispatch(Runnable task) {
        post(task);
    }
}
