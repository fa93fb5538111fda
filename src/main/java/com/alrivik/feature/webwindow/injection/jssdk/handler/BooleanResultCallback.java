/*
 * Turns a Boolean delivered through a ValueCallback into a bridge reply. The data is
 * "{result:'success'}" for true and "{result:'fail'}" for false, and the status is OK in both
 * cases.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

public final class BooleanResultCallback implements ValueCallback {
    public final JsApiCallback callback;

    public BooleanResultCallback(JsApiCallback jsApiCallback) {
        this.callback = jsApiCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // The value is cast and unboxed, so a null or non-Boolean value throws; if the callback is
        // null, the result is dropped.
        if (((Boolean) obj).booleanValue()) {
            JsApiCallback jsApiCallback = this.callback;
            if (jsApiCallback != null) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "{result:'success'}"));
                return;
            }
            return;
        }
        JsApiCallback jsApiCallback2 = this.callback;
        if (jsApiCallback2 != null) {
            jsApiCallback2.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "{result:'fail'}"));
        }
    }
}
