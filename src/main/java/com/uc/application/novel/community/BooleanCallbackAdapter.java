/*
 * Adapts a WebBridge boolean callback to a ResultCallback by boxing the primitive result into a
 * Boolean and passing it to the wrapped callback.
 */
package com.uc.application.novel.community;

import auth.sms.WebBridge;

import function.ResultCallback;

public final class BooleanCallbackAdapter implements WebBridge.BooleanCallback {
    public final ResultCallback callback;

    public BooleanCallbackAdapter(ResultCallback function) {
        callback = function;
    }

    @Override
    public final void onResult(boolean z) {
        Boolean result = z;
        callback.invoke(result);
    }
}
