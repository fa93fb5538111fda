/*
 * Sends an OK JSApiResult with an empty-string payload to the JS callback when run, for calls that
 * succeed with nothing to return.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

/**
 * Delivers an empty successful result to the js callback.
 */
public final class OkResultRunnable implements Runnable {

    public final JsApiCallback callback;

    public OkResultRunnable(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
        callback.onResult(result);
    }
}
