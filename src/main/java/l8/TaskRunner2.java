package l8;

/**
 * Posts the reader's work to the main thread: player callbacks after the current frame, host
 * callbacks after a delay.
 */
public final class TaskRunner2 {

    private TaskRunner2() {
    }

    /** Runs the task on the main thread after the current work, never inline. */
    public static void playerCallback(Runnable task) {
        util.TaskRunner2.post(task);
    }

    /** Runs the task on the main thread after delayMillis. */
    public static void hostCallback(Runnable task, long delayMillis) {
        util.TaskRunner2.postDelayed(task, delayMillis);
    }
}
