package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import accountevent.AccountStateEvent;

/**
 * Unbind result of a Taobao or Alipay unbind, handed to AccountController.
 */
class ThirdPartyUnbindCallback implements ValueCallback<AccountStateEvent> {
    @Override
    public void onReceiveValue(AccountStateEvent event) {
        AccountController.consumeStateMessage(event);
    }
}
