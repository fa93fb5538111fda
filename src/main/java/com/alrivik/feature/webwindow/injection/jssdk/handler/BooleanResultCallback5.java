/*
 * Turns a Boolean delivered to a ValueCallback into a JS API result of the form {"success":
 * true|false} and sends it when a callback was given.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import logging.Logger2;

public final class BooleanResultCallback5 implements ValueCallback {
    public final jsapi.JsApiCallback callback;

    public BooleanResultCallback5(jsapi.JsApiCallback callback) {
        this.callback = callback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        try {
            JSONObject jSONObject = new JSONObject();
            boolean z = true;
            // A null value counts as failure, so success is true only for Boolean.TRUE.
            if (bool == null || !bool.booleanValue()) {
                z = false;
            }
            jSONObject.put("success", z);
            jsapi.JsApiCallback jsApiCallback = this.callback;
            if (jsApiCallback != null) {
                jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
            }
        } catch (Exception e) {
            // Any exception while building or sending the result is logged and swallowed, and the
            // page then gets no result.
            Logger2.logThrowable("", e);
        }
    }
}
