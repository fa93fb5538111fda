/*
 * Lets an ErrorCallback be passed as a Kotlin Function0; invoke forwards to onError on the stored
 * callback and returns Unit, with no other effect.
 */
package com.bririlin.clouddrive.previewweb;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ErrorInvoker3 implements Function0 {
    public final PreviewWebHelper.ErrorCallback errorCallback;

    public ErrorInvoker3(PreviewWebHelper.ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public final Object invoke() {
        this.errorCallback.onError();
        return Unit.INSTANCE;
    }
}
