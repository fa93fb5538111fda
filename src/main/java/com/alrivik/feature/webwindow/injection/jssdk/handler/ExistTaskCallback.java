/*
 * Receives whether an operations task exists and answers the page with the result object it was
 * given, after adding an "exist" flag to it. If writing that flag fails, the page gets an unknown
 * error with the JSON exception's message instead.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * Answers operations.existTask: puts whether the task exists into the result under "exist" and
 * hands it to the page.
 */
class ExistTaskCallback implements ValueCallback<Boolean> {
    final JSONObject existResult;
    final JsApiCallback callback;

    ExistTaskCallback(JSONObject existResult, JsApiCallback callback) {
        this.existResult = existResult;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Boolean exist) {
        try {
            // A null answer counts as false, so "exist" is always a boolean.
            existResult.put("exist", Boolean.TRUE.equals(exist));
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, existResult));
        } catch (JSONException e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
        }
    }
}
