/*
 * Runnable that calls HistoryStatKeys.onInit each time it runs.
 */
package history.task;

public final class HistoryInitTask implements Runnable {
    @Override
    public final void run() {
        HistoryStatKeys.onInit();
    }
}
