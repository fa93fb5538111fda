/*
 * Turns an error from an asynchronous export into a result built by ExportSnapshot.buildResult
 * from the target's export params and the enabled flag, then hands that result to the JS callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import functional.Consumer2;
import jsapi.JsApiCallback;

public final class ErrorResultCallback implements Consumer2<Throwable> {

    public final PreviewTarget target;

    public final JsApiCallback callback;

    public final boolean enabled;

    public ErrorResultCallback(PreviewTarget previewTarget, JsApiCallback jsApiCallback, boolean z) {
        this.target = previewTarget;
        this.callback = jsApiCallback;
        this.enabled = z;
    }

    @Override
    public final void accept(Throwable th) {
        // The Throwable is not passed into the result; the other arguments are fixed as false,
        // null, null and 0.
        this.callback.onResult(ExportSnapshot.buildResult(this.target.exportParams, false, this.enabled, null, null, 0));
    }
}
