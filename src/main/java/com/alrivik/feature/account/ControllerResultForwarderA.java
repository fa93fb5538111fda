/*
 * Forwards each account callback result to AccountController.onAccountChanged; a value of another
 * type throws ClassCastException.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import accountdata.AccountCallbackInfo;

public final class ControllerResultForwarderA implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AccountController.onAccountChanged((AccountCallbackInfo) obj);
    }
}
