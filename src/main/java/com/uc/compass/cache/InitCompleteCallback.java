/*
 * Runs the stored Runnable only when it receives the Integer 1. Any other value is ignored, so the
 * Runnable may never run.
 */
package com.uc.compass.cache;

import android.webkit.ValueCallback;

public final class InitCompleteCallback implements ValueCallback {
    public final Runnable runnable;

    public InitCompleteCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    public final void onReceiveValue(Object obj) {
        if (((Integer) obj).intValue() == 1) {
            this.runnable.run();
        }
    }
}
