package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import accountevent.LoginEvent;

/**
 * Result of a forced Alipay bind; it is only looked at, not reported.
 */
class ZhifubaoForceBindCallback implements ValueCallback<LoginEvent> {
    @Override
    public void onReceiveValue(LoginEvent event) {
        event.toString();
    }
}
