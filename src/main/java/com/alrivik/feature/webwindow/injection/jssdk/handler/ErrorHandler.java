package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindow;

import jsapi.JsApiCallback;
import translate.ai.AiTranslateModel;

/**
 * ai.onAiTranslateStateChange: once the page's web window is found, keeps the page's translate
 * state ("1" translated) for its web view, then answers the page; a missing window is an error.
 */
final class ErrorHandler implements ValueCallback<WebWindow> {
    private final String value;
    private final String srcLanguage;
    private final String tgtLanguage;
    private final JsApiCallback callback;

    ErrorHandler(String value, String srcLanguage, String tgtLanguage, JsApiCallback callback) {
        this.value = value;
        this.srcLanguage = srcLanguage;
        this.tgtLanguage = tgtLanguage;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(WebWindow window) {
        if (window == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window no found"));
            return;
        }
        AiTranslateModel.updateState(window.getWebViewId(), value);
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
