/*
 * Passes a fixed boolean to a ValueCallback when run, autoboxed as Boolean. A null callback makes
 * run a no-op, so it can be posted without checking.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

public final class ValueCallbackRunnable implements Runnable {
    public final ValueCallback mCallback;
    public final boolean mValue;

    public ValueCallbackRunnable(ValueCallback valueCallback, boolean value) {
        this.mCallback = valueCallback;
        this.mValue = value;
    }

    @Override
    public final void run() {
        ValueCallback valueCallback = this.mCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(this.mValue);
        }
    }
}
