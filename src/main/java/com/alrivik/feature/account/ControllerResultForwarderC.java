/*
 * Forwards each account callback result to AccountController.onAccountRefreshed; a value of
 * another type throws ClassCastException.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import accountdata.AccountCallbackInfo;

public final class ControllerResultForwarderC implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AccountController.onAccountRefreshed((AccountCallbackInfo) obj);
    }
}
