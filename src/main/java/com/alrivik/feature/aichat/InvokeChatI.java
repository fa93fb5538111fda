package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class InvokeChatI implements Function0 {
    /**
     * Calls AiChatModuleProvider.getMellaZoInfoProvider() on every invoke; nothing is cached here.
     */
    @Override
    public final Object invoke() {
        return AiChatModuleProvider.getMellaZoInfoProvider();
    }
}
