package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindow;

import jsapi.JsApiCallback;

/**
 * ai.onAiTranslateResultChange: answers the page once its web window is found; a missing window is
 * an error.
 */
final class AddMorePageData implements ValueCallback<WebWindow> {
    private final JsApiCallback callback;

    AddMorePageData(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(WebWindow window) {
        if (window == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window no found"));
            return;
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
