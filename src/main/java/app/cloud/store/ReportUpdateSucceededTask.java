/*
 * Runs a captured ResultCallback with true. UpdateDataStartTask posts it to ThreadManager queue 2
 * after its data_start_at update returns.
 */
package app.cloud.store;

import app.cloud.store.MessageStore.ResultCallback;

public final class ReportUpdateSucceededTask implements Runnable {

    public final ResultCallback callback;

    public ReportUpdateSucceededTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onResult(true);
    }
}
