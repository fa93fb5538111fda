/*
 * Runs a captured ResultCallback with false. UpdateDataStartTask posts it to ThreadManager queue 2
 * when its data_start_at update throws.
 */
package app.cloud.store;

import app.cloud.store.MessageStore.ResultCallback;

public final class ReportUpdateFailedTask implements Runnable {

    public final ResultCallback callback;

    public ReportUpdateFailedTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onResult(false);
    }
}
