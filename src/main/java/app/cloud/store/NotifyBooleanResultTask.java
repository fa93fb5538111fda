/*
 * Captures a callback and a boolean at construction. When run, it passes the boolean to
 * callback.onResult as a boxed Boolean, and a null callback throws NullPointerException at that
 * point.
 */
package app.cloud.store;

import app.cloud.store.MessageStore.ResultCallback;

public final class NotifyBooleanResultTask implements Runnable {

    public final ResultCallback callback;
    public final boolean result;

    public NotifyBooleanResultTask(ResultCallback callback, boolean result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        this.callback.onResult(Boolean.valueOf(this.result));
    }
}
