/*
 * Bridges an ErrorCallback to a Kotlin Function0: invoke delegates to onError on the callback
 * given at construction and returns Unit, holding no other state.
 */
package com.bririlin.clouddrive.previewweb;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ErrorInvoker7 implements Function0 {
    public final PreviewWebHelper.ErrorCallback errorCallback;

    public ErrorInvoker7(PreviewWebHelper.ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public final Object invoke() {
        this.errorCallback.onError();
        return Unit.INSTANCE;
    }
}
