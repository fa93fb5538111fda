package coindispatch;

import coin.CoinTaskSummary;

/**
 * Hands the reading coin tasks to the views that show them: loads the task data
 * ({@link #requestTaskData}), keeps the last one ({@link #getTaskSummary}) and tells the
 * registered {@link TaskListener}s. The loading itself is {@link pridania.CoinTaskManager}'s.
 */
public class CoinTaskDispatcher extends pridania.CoinTaskManager {

    /** Told when the coin task data is loaded, fails or changes. */
    public interface TaskListener extends pridania.CoinTaskManager.TaskListener {
    }

    /** Loads the task data from the server; one request at a time. */
    public void requestTaskData() {
        requestTasks();
    }

    /** The last task data loaded, or null. */
    public CoinTaskSummary getTaskSummary() {
        return getTaskData();
    }
}
