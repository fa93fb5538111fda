package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindow;

import jsapi.JsApiCallback;
import translate.ai.AiTranslateModel;

/**
 * ai.dismissAiTranslateBanner: once the page's web window is found, the pages are told the
 * translate banner is gone (UCEVT_AITranslate_Banner_StateChange), and the page is answered.
 */
final class AccountExitAction implements ValueCallback<WebWindow> {
    private final JsApiCallback callback;

    AccountExitAction(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(WebWindow window) {
        if (window == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window no found"));
            return;
        }
        AiTranslateModel.notifyBannerStateChange("0", "");
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
