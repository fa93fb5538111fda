/*
 * Wraps the load callback that ParsManager.init passes to Pars.initService and forwards each value
 * unchanged. When the inner callback is null, every value is silently dropped.
 */
package com.alrivik.feature.compass.adapter;

import android.webkit.ValueCallback;

/**
 * 对 Long 值类型的转发
 */
public final class ForwardingLongCallback implements ValueCallback<Long> {

    public final ValueCallback<Long> callback;

    public ForwardingLongCallback(ValueCallback<Long> callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Long value) {
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
