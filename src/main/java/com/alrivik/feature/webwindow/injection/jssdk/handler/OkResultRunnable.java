/*
 * Sends a plain OK result with an empty payload to the stored callback when run, so a JS API call
 * can be finished from whatever thread or queue runs it.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

public final class OkResultRunnable implements Runnable {
    public final JsApiCallback callback;

    public OkResultRunnable(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
