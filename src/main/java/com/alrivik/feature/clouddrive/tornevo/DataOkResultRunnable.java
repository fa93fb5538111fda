/*
 * Wraps a JSON object in an OK JSApiResult and hands it to the JS callback when run, so the reply
 * can be posted to whichever thread the caller picks, such as the UI thread.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * JS callback result carrier holding a successful JSON payload.
 */
public final class DataOkResultRunnable implements Runnable {

    public final JsApiCallback callback;
    public final JSONObject result;

    public DataOkResultRunnable(JsApiCallback callback, JSONObject result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        JSApiResult jsResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
        callback.onResult(jsResult);
    }
}
