package taskmanager;

import coin.CoinRewardConfigManager;
import coin.CoinTaskSummary;
import coindispatch.CoinTaskDispatcher;
import progress.ProgressBinder;

/**
 * The reading and listening coin tasks of the novel reader: the dispatcher that loads the task
 * data and tells the coin views, the binder that keeps the listen progress bar in step with it,
 * and the steps that load the reward config and refresh the tasks after a reward.
 */
public final class CoinTaskManager {

    private static final CoinTaskManager INSTANCE = new CoinTaskManager();

    private final CoinTaskDispatcher taskDispatcher = new CoinTaskDispatcher();
    private final ProgressBinder scheduler = new ProgressBinder(taskDispatcher);

    private CoinTaskManager() {
    }

    public static CoinTaskManager getInstance() {
        return INSTANCE;
    }

    /** Loads the task data and tells its listeners. */
    public CoinTaskDispatcher getTaskDispatcher() {
        return taskDispatcher;
    }

    /** Binds a listen progress view to the task data. */
    public ProgressBinder getScheduler() {
        return scheduler;
    }

    /** The last task data loaded (its secondary level is the listening tasks'); null before any. */
    public CoinTaskSummary getListenTaskData() {
        return taskDispatcher.getTaskData();
    }

    /** Loads the reward config; when coins are switched on, loads the tasks too. */
    public void requestConfig() {
        if (CoinRewardConfigManager.getInstance().isCoinSwitchOn()) {
            taskDispatcher.requestTasks();
        }
    }

    /** A task's reward was granted: the task data is loaded again to show its new state. */
    public void completeTask(String taskId) {
        taskDispatcher.requestTasks();
    }
}
