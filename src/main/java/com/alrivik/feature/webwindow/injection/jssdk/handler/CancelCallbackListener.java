/*
 * Answers a dialog cancel with an OK result whose JSON holds index -1, or an UNKNOWN_ERROR result
 * if building that JSON throws.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.DialogInterface;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONObject;

class CancelCallbackListener implements DialogInterface.OnCancelListener {
    final JsApiCallback callback;

    /**
     * The handler argument is not stored; only the callback is kept for onCancel.
     */
    CancelCallbackListener(JSApiBaseHandler handler, JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        JsApiCallback callback = this.callback;
        try {
            JSONObject result = new JSONObject();
            result.put("index", -1);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (Exception ignored) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }
}
