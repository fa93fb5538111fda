/*
 * Turns a Long result into a Boolean for the wrapped callback: 0 becomes TRUE and any other value
 * becomes FALSE, so 0 gives TRUE and -3 gives FALSE.
 */
package com.uc.compass.cache;

import android.webkit.ValueCallback;

public final class LongToBooleanCallback implements ValueCallback {
    public final ValueCallback callback;

    public LongToBooleanCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    /**
     * Nothing is delivered when the wrapped callback is null.
     */
    public final void onReceiveValue(Object obj) {
        Long l = (Long) obj;
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            if (l.longValue() == 0) {
                valueCallback.onReceiveValue(Boolean.TRUE);
            } else {
                valueCallback.onReceiveValue(Boolean.FALSE);
            }
        }
    }
}
