/*
 * When run, hands the result string to the optional callback and then clears the
 * SnifferImageManager's current task, reached through the handler's manager field and the
 * manager's static accessors.
 */
package com.alrivik.feature.study.main.util;

import android.webkit.ValueCallback;

public final class SnifferCallbackRunnable implements Runnable {
    public final SnifferImageManager.ResultHandler handler;
    public final ValueCallback callback;
    public final String result;

    public SnifferCallbackRunnable(SnifferImageManager.ResultHandler handler, ValueCallback callback, String result) {
        this.handler = handler;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        SnifferImageManager.ResultHandler handler = this.handler;
        ValueCallback callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(result);
        }
        // The task is cleared only after the callback returns, and handler must be non-null here.
        SnifferImageManager manager = handler.manager;
        if (SnifferImageManager.getCurrentTask(manager) != null) {
            SnifferImageManager.setCurrentTask(manager, null);
        }
    }
}
