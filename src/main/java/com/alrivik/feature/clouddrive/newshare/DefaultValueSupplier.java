/*
 * Function that returns whatever CloudShareSendAsFileHelper.retryPendingSession returns, on each
 * call.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.jvm.functions.Function0;

public final class DefaultValueSupplier implements Function0 {

    @Override
    public final Object invoke() {
        return CloudShareSendAsFileHelper.retryPendingSession();
    }
}
