/*
 * Replies to a JS API call with {"value":"1"} when the received Boolean is TRUE and {"value":"0"}
 * otherwise. The JSONObject itself is passed, with status OK.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class BooleanValueCallback implements ValueCallback {
    public final JsApiCallback callback;

    public BooleanValueCallback(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String value;
        Boolean bool = (Boolean) obj;
        JSONObject result = new JSONObject();
        try {
            // Null maps to "0" rather than throwing, because the value is compared with TRUE, not
            // unboxed.
            if (Boolean.TRUE == bool) {
                value = "1";
            } else {
                value = "0";
            }
            result.put("value", value);
        } catch (JSONException ignored) {
        }
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }
}
