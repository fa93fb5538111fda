package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import accountevent.LoginEvent;

/**
 * Bind result of a QQ, Weibo, WeChat or DingTalk bind, handed to AccountController.
 */
class ThirdPartyBindCallback implements ValueCallback<LoginEvent> {
    @Override
    public void onReceiveValue(LoginEvent event) {
        AccountController.consumeFirstMessage(event);
    }
}
