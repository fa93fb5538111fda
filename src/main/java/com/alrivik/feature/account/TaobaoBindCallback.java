package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import accountevent.LoginEvent;

/**
 * Bind result of a Taobao bind, handed to AccountController.
 */
class TaobaoBindCallback implements ValueCallback<LoginEvent> {
    @Override
    public void onReceiveValue(LoginEvent event) {
        AccountController.consumeSecondMessage(event);
    }
}
