/*
 * Asks the network layer to open connections to a URL ahead of use, reading "url" and an optional
 * "connectCount" from the JS params and replying INVALID_PARAM, OK or UNKNOWN_ERROR.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.net.unet.impl.UnetManager;

import jsapi.JsApiCallback;

import org.json.JSONObject;

public final class PreconnectTask implements Runnable {
    public final JSONObject params;
    public final JsApiCallback callback;

    public PreconnectTask(JSONObject params, JsApiCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject params = this.params;
        String url = params.optString("url");
        // connectCount defaults to 1 when absent and is passed on without any range check.
        int connectCount = params.optInt("connectCount", 1);
        boolean isEmpty = TextUtils.isEmpty(url);
        JsApiCallback callback = this.callback;
        if (isEmpty) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        try {
            UnetManager.getInstance().addPreconnection(url, connectCount);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }
}
