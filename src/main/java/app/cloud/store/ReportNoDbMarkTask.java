/*
 * Runs a captured ResultCallback with false. UpdateMessageStatusTask posts it to ThreadManager
 * queue 2 when acquire returns no database.
 */
package app.cloud.store;

import app.cloud.store.MessageStore.ResultCallback;

public final class ReportNoDbMarkTask implements Runnable {

    public final ResultCallback callback;

    public ReportNoDbMarkTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onResult(false);
    }
}
