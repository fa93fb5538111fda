/*
 * Function0 that calls AiChatModuleProvider.getSettings() anew on every invocation, without
 * caching.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class ChatCountSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return AiChatModuleProvider.getSettings();
    }
}
