package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;

import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * Runs a JS API from native code as if a page had called it: the API's provider registered with
 * the js-sdk bridge runs it, and the callback gets its answer (an answer returned at once is
 * passed on as OK; an empty one means the provider answers through the callback later).
 */
public class JsApiExecutor {

    public String execute(String method, JSONObject params, int callbackId, String namespace, JsApiCallback callback) {
        jsapi.JsApiHandler handler = TextUtils.isEmpty(method) ? null : JsSdkBridge.getInstance().getHandler(method);
        if (handler == null) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, "no such api: " + method));
            }
            return null;
        }
        String answer = handler.execute(method, params != null ? params : new JSONObject(),
                callbackId, namespace, callback);
        if (!TextUtils.isEmpty(answer) && callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, answer));
        }
        return answer;
    }
}
