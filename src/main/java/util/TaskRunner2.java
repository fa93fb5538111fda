package util;

/** Runs work on the main thread (see {@link TaskRunner}). */
public final class TaskRunner2 {

    private TaskRunner2() {
    }

    /** Runs the task on the main thread: at once when called there, else posted. */
    public static void runOnMainThread(Runnable task) {
        TaskRunner.runOnUiThread(task);
    }
}
