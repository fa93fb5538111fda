/*
 * Runs a captured ResultCallback with false. UpdateConsumedStatusTask posts it to ThreadManager
 * queue 2 when the status update throws.
 */
package app.cloud.store;

import app.cloud.store.MessageStore.ResultCallback;

public final class ReportConsumeFailedTask implements Runnable {

    public final ResultCallback callback;

    public ReportConsumeFailedTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onResult(false);
    }
}
