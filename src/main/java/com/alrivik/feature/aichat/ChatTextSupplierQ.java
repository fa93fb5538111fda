/*
 * Function0 that returns AiChatModuleProvider.getCacheManager() anew on each invocation.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class ChatTextSupplierQ implements Function0 {
    @Override
    public final Object invoke() {
        return AiChatModuleProvider.getCacheManager();
    }
}
