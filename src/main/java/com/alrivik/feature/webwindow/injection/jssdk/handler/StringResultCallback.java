package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

/**
 * a common callbak for return String type result to web api ,only OK status is supported
 */
public final class StringResultCallback implements ValueCallback<String> {

    private final JsApiCallback callback;

    public StringResultCallback(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(String s) {
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, s);
        callback.sendResult(jsApiResult);
    }
}
