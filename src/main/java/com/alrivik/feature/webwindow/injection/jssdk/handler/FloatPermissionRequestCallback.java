/*
 * Turns the floating-window permission answer into the page's result. The result is a JSON object
 * whose "state" is 1 only for a true answer and 0 for false or null, and it is sent with OK
 * status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers biz.requestFloatingPermission: "state" 1 when the app may draw over other apps, else 0,
 * the same form biz.checkFloatingPermission answers in.
 */
class FloatPermissionRequestCallback implements ValueCallback<Boolean> {
    final JSApiBizHandler handler;
    final JsApiCallback callback;

    FloatPermissionRequestCallback(JSApiBizHandler handler, JsApiCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Boolean granted) {
        JSONObject data = new JSONObject();
        try {
            data.put("state", Boolean.TRUE.equals(granted) ? 1 : 0);
        } catch (JSONException ignored) {
        }
        // With a null callback the page wants no answer, so the JSON that was built is dropped.
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
        }
    }
}
