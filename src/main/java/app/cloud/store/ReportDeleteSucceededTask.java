/*
 * Runs a captured ResultCallback with true. DeleteSessionTask posts it to ThreadManager queue 2
 * after its session delete returns.
 */
package app.cloud.store;

import app.cloud.store.MessageStore.ResultCallback;

public final class ReportDeleteSucceededTask implements Runnable {

    public final ResultCallback callback;

    public ReportDeleteSucceededTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onResult(true);
    }
}
