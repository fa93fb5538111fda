package callback;

import java.util.concurrent.FutureTask;

/**
 * Told when the scheduler drops a task's future, once it has run or been cancelled.
 */
public interface TaskCallback {

    void onTaskRemoved(FutureTask future);
}
