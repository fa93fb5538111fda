/*
 * Error step for an Rx chain that reports a Throwable to the page as an UNKNOWN_ERROR result
 * carrying its message.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorConsumer implements functions.Consumer2 {
    public final jsapi.JsApiCallback callback;

    public ErrorConsumer(jsapi.JsApiCallback callback) {
        this.callback = callback;
    }

    @Override // functions.Consumer2
    public final void accept(Object obj) throws JSONException {
        Throwable th = (Throwable) obj;
        JSONObject jSONObject = new JSONObject();
        // putOpt skips a null message, so an exception without one yields an empty JSON object
        // with no errorMsg key.
        jSONObject.putOpt("errorMsg", th.getMessage());
        JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, jSONObject);
        this.callback.sendResult(jSApiResult);
    }
}
