/*
 * Continues a download request once a Boolean answer arrives. True hands the saved arguments,
 * caller URL and callback to JSApiDownloadHandler.handleDownload, while false answers the callback
 * with UNKNOWN_ERROR and an empty message.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONObject;

class DownloadPermissionCallback implements ValueCallback<Boolean> {
    final JSONObject args;
    final String callerUrl;
    final JsApiCallback callback;

    DownloadPermissionCallback(JSONObject jSONObject, String str, JsApiCallback jsApiCallback) {
        this.args = jSONObject;
        this.callerUrl = str;
        this.callback = jsApiCallback;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Boolean bool) {
        // The Boolean is unboxed directly, so it must not be null.
        if (bool.booleanValue()) {
            JSApiDownloadHandler.handleDownload(this.args, this.callerUrl, this.callback);
        } else {
            this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }
}
