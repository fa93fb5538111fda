/*
 * Wraps the init callback that ParsManager.init passes to Pars.initService. It forwards each value
 * to the inner callback when there is one, then calls longValue on the value, so a null value
 * throws NullPointerException after it has been forwarded.
 */
package com.alrivik.feature.compass.adapter;

import android.webkit.ValueCallback;

/**
 * 转发 Long 回调值，转发后对其拆箱
 */
public final class UnboxingLongCallback implements ValueCallback<Long> {

    public final ValueCallback<Long> callback;

    public UnboxingLongCallback(ValueCallback<Long> callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Long value) {
        if (callback != null) {
            callback.onReceiveValue(value);
        }
        value.longValue();
    }
}
