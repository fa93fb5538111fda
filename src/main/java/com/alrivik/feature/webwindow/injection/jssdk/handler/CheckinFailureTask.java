/*
 * A Runnable that reports a failed sign-in task query to the page as UNKNOWN_ERROR with an empty
 * message; it does nothing when no callback was given.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

/**
 * The sign-in task query failed: the page hears UNKNOWN_ERROR.
 */
public final class CheckinFailureTask implements Runnable {
    public final JsApiCallback callback;

    public CheckinFailureTask(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }
}
