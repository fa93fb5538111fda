/*
 * Adapts an ErrorCallback to a Kotlin no-argument function: each invoke calls onError on the
 * stored callback and returns Unit, so it fits wherever a Function0 is expected.
 */
package com.bririlin.clouddrive.previewweb;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ErrorInvoker implements Function0 {
    public final PreviewWebHelper.ErrorCallback errorCallback;

    public ErrorInvoker(PreviewWebHelper.ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public final Object invoke() {
        this.errorCallback.onError();
        return Unit.INSTANCE;
    }
}
