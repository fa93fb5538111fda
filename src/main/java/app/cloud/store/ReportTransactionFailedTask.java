/*
 * Runs a captured ResultCallback with false. UpdateMessageStatusTask posts it to ThreadManager
 * queue 2 when either update in its transaction throws.
 */
package app.cloud.store;

import app.cloud.store.MessageStore.ResultCallback;

public final class ReportTransactionFailedTask implements Runnable {

    public final ResultCallback callback;

    public ReportTransactionFailedTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onResult(false);
    }
}
