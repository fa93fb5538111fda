/*
 * Runnable that calls HistoryStatKeys.onRefresh each time it runs.
 */
package history.task;

public final class HistoryRefreshTask implements Runnable {
    @Override
    public final void run() {
        HistoryStatKeys.onRefresh();
    }
}
