/*
 * Runnable that sends a stored JSON object to a JavaScript callback as a successful result;
 * callers post it to the UI thread so the reply is sent from there.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONObject;

public final class ReplyJsResultTask implements Runnable {
    public final JsApiCallback callback;
    public final JSONObject data;

    public ReplyJsResultTask(JsApiCallback jsApiCallback, JSONObject jSONObject) {
        this.callback = jsApiCallback;
        this.data = jSONObject;
    }

    @Override
    public final void run() {
        // The status is always OK, and any failure must be reported before this task is created.
        JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, this.data);
        this.callback.sendResult(jSApiResult);
    }
}
