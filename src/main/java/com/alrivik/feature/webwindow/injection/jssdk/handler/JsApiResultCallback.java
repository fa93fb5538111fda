/*
 * Adapts an ApiCallback<String> to a JS API callback. Success forwards the JSON string with OK
 * status. Failure sends UNKNOWN_ERROR with 'fail : ' plus the code, so errCode 404 gives 'fail :
 * 404'.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import com.alrivik.feature.cameraasset.api.ApiCallback;

class JsApiResultCallback implements ApiCallback<String> {
    final JsApiCallback jsCpCallback;

    JsApiResultCallback(ExportSnapshot exportSnapshot, JsApiCallback jsApiCallback) {
        this.jsCpCallback = jsApiCallback;
    }

    @Override
    public void onFail(int errCode, String errorMessage) {
        // A null JS callback makes both outcomes no-ops.
        if (jsCpCallback != null) {
            jsCpCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "fail : " + errCode));
        }
    }

    @Override
    public void onSuccess(String json) {
        if (jsCpCallback != null) {
            jsCpCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json));
        }
    }
}
