/*
 * Wraps the received string as {"ret": value} and replies OK to the JS call with the JSONObject.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class StringResultCallback2 implements ValueCallback {
    public final JsApiCallback callback;

    public StringResultCallback2(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String ret = (String) obj;
        JSONObject result = new JSONObject();
        try {
            // For a null string, put removes the key instead of storing it, so the reply is an
            // empty object.
            result.put("ret", ret);
        } catch (JSONException ignored) {
        }
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }
}
