package dispatcher;

import coin.CoinTaskSummary;

/** Hands out the state of the coin tasks to the views that show it. */
public final class CoinTaskDispatcher {

    private CoinTaskDispatcher() {
    }

    /** Told when the coin task data changes. */
    public interface TaskListener {
        /** A task changed; {@code taskId} names it. */
        void onTaskUpdated(CoinTaskSummary summary, String taskId);

        /** The task data has been loaded. */
        void onTaskDataLoaded(CoinTaskSummary summary);

        /** Loading the task data failed. */
        void onTaskDataFailed();
    }
}
