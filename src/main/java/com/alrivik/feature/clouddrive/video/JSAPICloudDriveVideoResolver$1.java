/*
 * Adapts a map-valued ValueCallback to a JsApiCallback. A null or empty map yields an
 * UNKNOWN_ERROR result with the message "failed". Otherwise the map is serialized to JSON with a
 * new Gson and returned with status OK.
 */
package com.alrivik.feature.clouddrive.video;

import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import java.util.Map;

class JSAPICloudDriveVideoResolver$1 implements ValueCallback<Map<String, Object>> {
    final JsApiCloudDriveVideoResolver resolver;
    final JsApiCallback callback;

    JSAPICloudDriveVideoResolver$1(JsApiCloudDriveVideoResolver resolver, JsApiCallback callback) {
        this.resolver = resolver;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "failed"));
        } else {
            Gson gson = new Gson();
            // Any Throwable from serialization is returned as UNKNOWN_ERROR carrying the
            // exception's text, so the callback always gets exactly one result.
            try {
                String json = gson.toJson(map);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json));
            } catch (Throwable e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
            }
        }
    }
}
