/*
 * Forwards each account callback result to AccountController.onAccountUpdated; a value of another
 * type throws ClassCastException.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import accountdata.AccountCallbackInfo;

public final class ControllerResultForwarderB implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AccountController.onAccountUpdated((AccountCallbackInfo) obj);
    }
}
