/*
 * Function0 that returns QcKMPConfigProvider.getHostPair() anew on each invocation.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class ChatStateSupplierR implements Function0 {
    @Override
    public final Object invoke() {
        return QcKMPConfigProvider.getHostPair();
    }
}
