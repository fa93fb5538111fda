/*
 * Function0 that returns QcKMPConfigProvider.getOnlineShareLink() anew on each invocation.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class ChatSupplierU2 implements Function0 {
    @Override
    public final Object invoke() {
        return QcKMPConfigProvider.getOnlineShareLink();
    }
}
