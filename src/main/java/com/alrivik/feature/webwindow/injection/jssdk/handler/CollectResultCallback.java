/*
 * Converts a collect result into a JS API reply: when invoked with a CollectResult it reports
 * {"success":"1"} if the result says collected, otherwise "0".
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.norveza.platform.community.quark.data.collect.CollectResult;
import com.uc.base.jssdk.JSApiResult;

import app.function.Function1;
import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CollectResultCallback implements Function1 {

    final JsApiCallback callback;

    /**
     * The handler argument is not stored; only the callback is kept.
     */
    CollectResultCallback(JSApiNovelHandler handler, JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object obj) {
        CollectResult collectResult = (CollectResult) obj;
        JsApiCallback callback = this.callback;
        try {
            JSONObject jSONObject = new JSONObject();
            // A null result counts as not collected rather than as an error, and invoke returns
            // null on both paths.
            jSONObject.put("success", (collectResult != null && collectResult.isCollected() ? "1" : "0"));
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
            return null;
        } catch (JSONException e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            return null;
        }
    }
}
