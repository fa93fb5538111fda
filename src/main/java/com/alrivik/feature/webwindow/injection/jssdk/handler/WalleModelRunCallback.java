/*
 * Finishes a model-run bridge call by first replying to the JS callback and then broadcasting
 * "UCEVT_Global_WalleModelRunCompleteNotify" to pages, for both success and error.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.feature.wama.callback.ModelRunCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;

import java.util.Map;

import org.json.JSONObject;

import jsapi.JsApiCallback;

class WalleModelRunCallback implements ModelRunCallback {
    final JsApiCallback callback;

    /**
     * The handler argument is not stored; only the callback is kept.
     */
    WalleModelRunCallback(WalleJsApiHandler walleHandler, JsApiCallback jsApi) {
        this.callback = jsApi;
    }

    @Override // com.alrivik.feature.wama.callback.ModelRunCallback
    public void onSuccess(Map<String, Object> map) {
        // The same map is serialized twice: by fastjson as the reply data, and as an org.json
        // object for the event payload.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, JSON.toJSONString(map));
        callback.onResult(result);
        JsSdkBridge.getInstance().sendEvent("UCEVT_Global_WalleModelRunCompleteNotify", new JSONObject(map));
    }

    @Override // com.alrivik.feature.wama.callback.ModelRunCallback
    public void onError(QuarkDAIError quarkDAIError) {
        // The QuarkDAIError is not passed on; the reply is UNKNOWN_ERROR with empty data, and the
        // event carries an empty JSON object.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
        callback.onResult(result);
        JsSdkBridge.getInstance().sendEvent("UCEVT_Global_WalleModelRunCompleteNotify", new JSONObject());
    }
}
