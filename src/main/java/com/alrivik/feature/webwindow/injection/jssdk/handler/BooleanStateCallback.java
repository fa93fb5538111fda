/*
 * Turns a Boolean outcome into a JS API reply of {"state":1} for true or {"state":0} for false.
 * The status is OK in both cases, and the JSON is sent as a string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class BooleanStateCallback implements ValueCallback {
    public final JsApiCallback callback;

    public BooleanStateCallback(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // booleanValue() unboxes the value, so the caller must deliver a non-null Boolean; null
        // would throw a NullPointerException here.
        Boolean state = (Boolean) obj;
        JSONObject result = new JSONObject();
        if (state.booleanValue()) {
            try {
                result.put("state", 1);
            } catch (JSONException ignored) {
            }
            JsApiCallback callback = this.callback;
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.toString()));
            return;
        }
        try {
            result.put("state", 0);
        } catch (JSONException ignored) {
        }
        JsApiCallback callback = this.callback;
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.toString()));
    }
}
