/*
 * Calls toString on the AccountCallbackInfo and drops the result; a null value throws
 * NullPointerException.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import accountdata.AccountCallbackInfo;

public final class ResultToStringLogger implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        ((AccountCallbackInfo) obj).toString();
    }
}
