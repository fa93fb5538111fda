package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindow;

import jsapi.JsApiCallback;
import translate.ai.AiTranslateModel;

/**
 * ai.showAiTranslateBanner: once the page's web window is found, the pages are told the translate
 * banner shows (UCEVT_AITranslate_Banner_StateChange, with the entry), and the page is answered.
 */
final class AccountSwitchAction implements ValueCallback<WebWindow> {
    private final String entry;
    private final JsApiCallback callback;

    AccountSwitchAction(String entry, JsApiCallback callback) {
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(WebWindow window) {
        if (window == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window no found"));
            return;
        }
        AiTranslateModel.notifyBannerStateChange("1", entry);
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
