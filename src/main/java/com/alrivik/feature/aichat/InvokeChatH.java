/*
 * Calls AiChatModuleProvider.getEventHub() on every invoke and returns its result; nothing is
 * cached here.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class InvokeChatH implements Function0 {
    @Override
    public final Object invoke() {
        return AiChatModuleProvider.getEventHub();
    }
}
