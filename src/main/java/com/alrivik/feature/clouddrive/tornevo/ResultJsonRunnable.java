/*
 * Passes the response JSON to the JS callback as an OK JSApiResult when run, so a result built off
 * the UI thread can be delivered by posting this runnable to it.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * JS callback result carrier: success wrapping the response JSON.
 */
public final class ResultJsonRunnable implements Runnable {

    public final JsApiCallback callback;
    public final JSONObject result;

    public ResultJsonRunnable(JsApiCallback callback, JSONObject result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        JSApiResult jsResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
        callback.onResult(jsResult);
    }
}
