/*
 * Runnable that hands a fixed boolean to a ValueCallback when run, so a result can be posted to
 * another thread as a task.
 */
package app.novel.clouddrive;

import android.webkit.ValueCallback;

public final class BooleanCallbackTask implements Runnable {
    public final ValueCallback callback;
    public final boolean value;

    public BooleanCallbackTask(ValueCallback valueCallback, boolean value) {
        this.callback = valueCallback;
        this.value = value;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue(Boolean.valueOf(this.value));
    }
}
