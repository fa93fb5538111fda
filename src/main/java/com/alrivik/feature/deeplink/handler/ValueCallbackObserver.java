/*
 * Passes LiveData changes to a WebView ValueCallback, forwarding each new list of strings
 * unchanged; a null callback drops the value.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ValueCallbackObserver implements Observer {
    public final ValueCallback callback;

    public ValueCallbackObserver(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onChanged(Object obj) {
        List<String> list = (List) obj;
        ValueCallback valueCallback = this.callback;
        // A null list is still forwarded whenever a callback is present.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(list);
        }
    }
}
