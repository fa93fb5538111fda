/*
 * Forwards each account status update to AccountController.onAccountStatusUpdated; a value of
 * another type throws ClassCastException.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import accountdata.AccountStatusInfo;

public final class ControllerInfoForwarderD implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AccountController.onAccountStatusUpdated((AccountStatusInfo) obj);
    }
}
