/*
 * Reports a JSONException to the JS callback when run, as an UNKNOWN_ERROR JSApiResult whose
 * payload is the exception's localized message; MessageListJsonCallback posts it to the UI thread
 * when building its reply fails.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;

import jsapi.JsApiCallback;

/**
 * JS callback result carrier reporting the exception message to the caller.
 */
public final class JsonErrorResultRunnable implements Runnable {

    public final JsApiCallback callback;
    public final JSONException exception;

    public JsonErrorResultRunnable(JsApiCallback callback, JSONException e) {
        this.callback = callback;
        exception = e;
    }

    @Override
    public final void run() {
        JSApiResult jsResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, exception.getLocalizedMessage());
        callback.onResult(jsResult);
    }
}
