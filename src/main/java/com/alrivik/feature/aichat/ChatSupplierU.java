/*
 * Function0 that returns AiChatModuleProvider.getStatTracker() anew on each invocation.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class ChatSupplierU implements Function0 {
    @Override
    public final Object invoke() {
        return AiChatModuleProvider.getStatTracker();
    }
}
