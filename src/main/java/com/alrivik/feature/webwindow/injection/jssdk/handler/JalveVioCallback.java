package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * Answers the page's push.jalveVio call with whether the push guide was shown: {"success":1} when
 * shown, {"success":0} when the activity was gone (the form push.checkAuth answers in).
 */
final class JalveVioCallback implements ValueCallback<Boolean> {

    private final JsApiCallback callback;

    JalveVioCallback(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Boolean shown) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("success", shown != null && shown ? 1 : 0);
        } catch (JSONException e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            return;
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.toString()));
    }
}
