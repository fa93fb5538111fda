/*
 * Runs a captured ResultCallback with true. UpdateConsumedStatusTask posts it to ThreadManager
 * queue 2 after its status update returns.
 */
package app.cloud.store;

import app.cloud.store.MessageStore.ResultCallback;

public final class ReportConsumeSucceededTask implements Runnable {

    public final ResultCallback callback;

    public ReportConsumeSucceededTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onResult(true);
    }
}
