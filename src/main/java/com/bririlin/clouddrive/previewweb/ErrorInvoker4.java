/*
 * Turns an ErrorCallback into a Kotlin no-argument function whose invoke calls onError on the
 * stored callback once and returns Unit, adding no behavior of its own.
 */
package com.bririlin.clouddrive.previewweb;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ErrorInvoker4 implements Function0 {
    public final PreviewWebHelper.ErrorCallback errorCallback;

    public ErrorInvoker4(PreviewWebHelper.ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public final Object invoke() {
        this.errorCallback.onError();
        return Unit.INSTANCE;
    }
}
