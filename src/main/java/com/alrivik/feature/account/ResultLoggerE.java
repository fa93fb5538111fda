/*
 * Calls toString on a non-null AccountCallbackInfo and discards the text; a null value is skipped,
 * and a value of another type throws ClassCastException.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import accountdata.AccountCallbackInfo;

public final class ResultLoggerE implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AccountCallbackInfo callbackInfo = (AccountCallbackInfo) obj;
        if (callbackInfo != null) {
            callbackInfo.toString();
        }
    }
}
