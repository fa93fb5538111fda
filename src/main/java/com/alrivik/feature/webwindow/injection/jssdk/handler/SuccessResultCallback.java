/*
 * Turns a boolean outcome into an OK JS API reply whose JSON body holds 'success' as the string
 * '1' for true or '0' for false. If building the JSON throws, UNKNOWN_ERROR with an empty body is
 * sent instead. invoke always returns null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.function.Function1;

public final class SuccessResultCallback implements Function1<Boolean, Object> {
    public final JsApiCallback callback;

    public SuccessResultCallback(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Boolean success2) {
        Boolean success = success2;
        JsApiCallback callback = this.callback;
        try {
            JSONObject result = new JSONObject();
            result.put("success", success ? "1" : "0");
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (JSONException e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
        return null;
    }
}
