/*
 * Runs a captured ResultCallback with true. UpdateMessageStatusTask posts it to ThreadManager
 * queue 2 after marking its transaction successful.
 */
package app.cloud.store;

import app.cloud.store.MessageStore.ResultCallback;

public final class ReportTransactionSucceededTask implements Runnable {

    public final ResultCallback callback;

    public ReportTransactionSucceededTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onResult(true);
    }
}
