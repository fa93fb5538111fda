/*
 * Delivers a prepared JSON object to a JS API callback as an OK result when run, so the delivery
 * can be posted to another thread.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONObject;

public final class JsResultRunnable implements Runnable {
    public final JsApiCallback callback;
    public final JSONObject result;

    public JsResultRunnable(JsApiCallback jsApiCallback, JSONObject jSONObject) {
        this.callback = jsApiCallback;
        this.result = jSONObject;
    }

    @Override
    public final void run() {
        JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, this.result);
        this.callback.onResult(jSApiResult);
    }
}
