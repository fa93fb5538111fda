/*
 * Adapts a LiveData observer to a ValueCallback: each change is cast to a List and passed on, and
 * a null callback drops the value.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import androidx.lifecycle.Observer;

import java.util.List;

public final class CallbackObserver implements Observer {
    public final ValueCallback callback;

    public CallbackObserver(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onChanged(Object obj) {
        List list = (List)obj;
        ValueCallback callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(list);
        }
    }
}
