/*
 * Turns a failure into an UNKNOWN_ERROR result for the page, carrying the throwable's message
 * under errorMsg.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import functions.ErrorConsumer;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorResultConsumer implements ErrorConsumer {
    public final JsApiCallback callback;

    public ErrorResultConsumer(JsApiCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void accept(Object obj) throws JSONException {
        // The argument must be a Throwable, or this cast throws ClassCastException.
        Throwable t = (Throwable) obj;
        JSONObject json = new JSONObject();
        // putOpt skips a null message, leaving an empty JSON object in the result.
        json.putOpt("errorMsg", t.getMessage());
        callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, json));
    }
}
