package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

/**
 * Hands the result of a script run in a web window (WebWindow.evaluateScript) back to the page
 * that asked for it; a script without a result answers an empty text.
 */
final class ScriptResultCallback implements ValueCallback<String> {

    private final jsapi.JsApiCallback callback;

    ScriptResultCallback(jsapi.JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(String result) {
        if (callback != null) {
            callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result == null ? "" : result));
        }
    }
}
