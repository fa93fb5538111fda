/*
 * Function0 that returns AiChatModuleProvider.getWebNavigator() anew on each invocation.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class ChatSupplierW1 implements Function0 {
    @Override
    public final Object invoke() {
        return AiChatModuleProvider.getWebNavigator();
    }
}
