package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import accountevent.LoginEvent;

/**
 * Result of a forced Taobao bind; it is only looked at, not reported.
 */
class TaobaoForceBindCallback implements ValueCallback<LoginEvent> {
    @Override
    public void onReceiveValue(LoginEvent event) {
        // A null result is tolerated.
        if (event != null) {
            event.toString();
        }
    }
}
