/*
 * Adapts a WebView script result, delivered as a JSON string, into an IDataCallback success
 * carrying a fastjson object.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.compass.jsbridge.IDataCallback;

public final class JsonResultCallback implements ValueCallback {

    public final IDataCallback callback;

    public JsonResultCallback(IDataCallback callback) {
        this.callback = callback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        String json = (String) value;
        IDataCallback dataCallback = this.callback;
        if (dataCallback != null) {
            // A null or empty string reports success with a null payload rather than failure. With
            // a null callback the result is dropped silently.
            if (TextUtils.isEmpty(json)) {
                dataCallback.onSuccess(null);
            } else {
                dataCallback.onSuccess(JSON.parseObject(json));
            }
        }
    }
}
