/*
 * Runs ZipExtractUtil.extract with the stored key and value, then reports the outcome as JSON:
 * code "1" on success, or code "-1" plus the throwable's message on failure. The JS status is OK
 * in both cases, so the page must read code to tell them apart.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import archive.ZipExtractUtil;
import jsapi.JsApiCallback;

import org.json.JSONObject;

public final class PersistValueRunnable implements Runnable {
    public final JsApiCallback callback;
    public final String key;
    public final String value;

    public PersistValueRunnable(String key, String value, JsApiCallback callback) {
        this.key = key;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String key = this.key;
        String value = this.value;
        JSONObject result = new JSONObject();
        try {
            ZipExtractUtil.extract(key, value);
            result.put("code", "1");
        }
        catch(Throwable throwable) {
            try {
                result.put("code", "-1");
                result.put("errorMsg", throwable.getMessage());
            }
            catch(Exception ignored) {
            }
        }
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }
}
