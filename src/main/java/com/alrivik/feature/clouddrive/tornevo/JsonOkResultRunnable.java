/*
 * Delivers a JSON object to the JS callback as an OK JSApiResult when run, letting the result be
 * built on one thread and delivered on whichever thread the runnable is posted to.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * JS callback result carrier holding a successful JSON payload.
 */
public final class JsonOkResultRunnable implements Runnable {

    public final JsApiCallback callback;
    public final JSONObject result;

    public JsonOkResultRunnable(JsApiCallback callback, JSONObject result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        JSApiResult jsResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
        callback.onResult(jsResult);
    }
}
