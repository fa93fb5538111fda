package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import accountevent.LoginEvent;

/**
 * Bind result of an Alipay bind, handed to AccountController.
 */
class ZhifubaoBindCallback implements ValueCallback<LoginEvent> {
    @Override
    public void onReceiveValue(LoginEvent event) {
        AccountController.consumeThirdMessage(event);
    }
}
