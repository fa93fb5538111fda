/*
 * Runnable that, when run, passes its JSON object to the JS API callback as an OK result, so the
 * delivery can be queued as a task.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONObject;

public final class ResultPostTask implements Runnable {
    public final JsApiCallback callback;
    public final JSONObject data;

    public ResultPostTask(JsApiCallback jsApiCallback, JSONObject jSONObject) {
        this.callback = jsApiCallback;
        this.data = jSONObject;
    }

    @Override
    public final void run() {
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, this.data));
    }
}
