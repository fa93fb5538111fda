/*
 * Runs a captured ResultCallback with false. UpdateDataStartTask posts it to ThreadManager queue 2
 * when acquire returns no database.
 */
package app.cloud.store;

import app.cloud.store.MessageStore.ResultCallback;

public final class ReportNoDbUpdateTask implements Runnable {

    public final ResultCallback callback;

    public ReportNoDbUpdateTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onResult(false);
    }
}
