/*
 * Turns a boolean outcome into a JS API reply, and both outcomes use OK status: true sends the
 * body {result:'success'} and false sends {result:'fail'}. A denial therefore looks like a normal
 * result to the page, not an error.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

public final class BooleanResultCallback2 implements ValueCallback<Boolean> {
    public final JsApiCallback callback;

    public BooleanResultCallback2(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Boolean hasPermission) {
        if (hasPermission) {
            // With a null callback, either outcome is dropped.
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "{result:'success'}"));
            }
        } else {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "{result:'fail'}"));
            }
        }
    }
}
