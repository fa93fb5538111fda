/*
 * Wraps an ErrorCallback as a Kotlin Function0: invoking it calls onError on the held callback,
 * then returns Unit to satisfy the function's return type.
 */
package com.bririlin.clouddrive.previewweb;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ErrorInvoker2 implements Function0 {
    public final PreviewWebHelper.ErrorCallback errorCallback;

    public ErrorInvoker2(PreviewWebHelper.ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public final Object invoke() {
        this.errorCallback.onError();
        return Unit.INSTANCE;
    }
}
