package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class InvokeChatQ implements Function0 {
    /**
     * Calls AiChatModuleProvider.getMellaZoConfig() on every invoke; nothing is cached here.
     */
    @Override
    public final Object invoke() {
        return AiChatModuleProvider.getMellaZoConfig();
    }
}
