/*
 * Runnable that calls HistoryStatKeys.onSync each time it runs.
 */
package history.task;

public final class HistorySyncTask implements Runnable {
    @Override
    public final void run() {
        HistoryStatKeys.onSync();
    }
}
