/*
 * Turns a CorrectionResult delivered through a WebView ValueCallback into a JS API reply that
 * holds its code and its data under the key cacheId.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import logging.Logger2;

public final class CacheIdValueCallback implements ValueCallback {

    public final jsapi.JsApiCallback callback;

    public CacheIdValueCallback(jsapi.JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        ImageJsApiHandler.CorrectionResult correctionResult = (ImageJsApiHandler.CorrectionResult) obj;
        JSONObject result = new JSONObject();
        // A failed put is only logged. The reply still goes out with status OK and keeps whichever
        // keys were written before the failure.
        try {
            result.put("code", correctionResult.code);
            result.put("cacheId", correctionResult.data);
        } catch (Exception e) {
            Logger2.error("", e);
        }
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }
}
