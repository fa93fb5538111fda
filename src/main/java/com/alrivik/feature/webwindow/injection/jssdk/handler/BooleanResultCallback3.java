/*
 * Adapts a ValueCallback that receives a Boolean into a JS API reply of the form {"result": value}
 * with OK status, or UNKNOWN_ERROR carrying the exception text if the JSON cannot be built.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class BooleanResultCallback3 implements ValueCallback {
    public final JsApiCallback callback;

    public BooleanResultCallback3(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        JsApiCallback callback = this.callback;
        // A non-Boolean value throws ClassCastException here, outside the try; a null is accepted,
        // and org.json then leaves the "result" key out.
        Boolean value = (Boolean) obj;
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("result", value);
            JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject);
            callback.onResult(jSApiResult);
        } catch (JSONException e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
        }
    }
}
