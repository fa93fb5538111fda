package readtask;

import task.TaskRunner;

/**
 * Drops the reader's queued tasks and events when the reader is destroyed, so none runs against
 * a closed book.
 */
public final class TaskCleaner {

    private TaskCleaner() {
    }

    public static void release() {
        TaskRunner.cancelAll();
    }
}
