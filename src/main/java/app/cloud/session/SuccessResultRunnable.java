/*
 * Reports success to a MessageStore callback: running it passes true to the stored callback.
 */
package app.cloud.session;

import app.cloud.store.MessageStore;

/**
 * Reports a successful result to the callback.
 */
public final class SuccessResultRunnable implements Runnable {

    public final MessageStore.ResultCallback callback;

    public SuccessResultRunnable(MessageStore.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onResult(true);
    }
}
