package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * Routes a JS API call that arrives as data — {"method": api name, "params": {...}} — to the
 * API's provider (see JsApiExecutor).
 */
public final class JsApiRouter {

    private JsApiRouter() {
    }

    public static void route(JSONObject data, JsApiCallback callback) {
        String method = data != null ? data.optString("method") : "";
        if (method.isEmpty()) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "no method"));
            }
            return;
        }
        JSONObject params = data.optJSONObject("params");
        new JsApiExecutor().execute(method, params, data.optInt("callbackId", 0), data.optString("namespace", null), callback);
    }
}
