/*
 * Runs a captured ResultCallback with false. DeleteSessionTask posts it to ThreadManager queue 2
 * when the session delete throws.
 */
package app.cloud.store;

import app.cloud.store.MessageStore.ResultCallback;

public final class ReportDeleteFailedTask implements Runnable {

    public final ResultCallback callback;

    public ReportDeleteFailedTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onResult(false);
    }
}
