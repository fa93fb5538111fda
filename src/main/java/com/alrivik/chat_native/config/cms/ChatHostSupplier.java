/*
 * Function0 adapter that returns AgentCoreConfigs.createChatHost() on each invoke.
 */
package com.alrivik.chat_native.config.cms;

import kotlin.jvm.functions.Function0;

public final class ChatHostSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return AgentCoreConfigs.createChatHost();
    }
}
