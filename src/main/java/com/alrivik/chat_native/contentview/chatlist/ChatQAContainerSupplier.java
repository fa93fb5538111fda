/*
 * Supplies ChatQAContainerViewModel.getMultimodalThinkRegex as a no-argument Function0, returning
 * its value as an Object.
 */
package com.alrivik.chat_native.contentview.chatlist;

import kotlin.jvm.functions.Function0;

public final class ChatQAContainerSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ChatQAContainerViewModel.getMultimodalThinkRegex();
    }
}
