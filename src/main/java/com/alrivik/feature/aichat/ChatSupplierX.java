/*
 * Function0 that returns AiChatModuleProvider.getSignProvider() anew on each invocation.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class ChatSupplierX implements Function0 {
    @Override
    public final Object invoke() {
        return AiChatModuleProvider.getSignProvider();
    }
}
