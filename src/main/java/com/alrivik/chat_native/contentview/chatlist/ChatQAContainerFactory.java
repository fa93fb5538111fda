/*
 * Supplies ChatQAContainerViewModel.getDeepThinkRegex as a no-argument Function0, returning its
 * value as an Object.
 */
package com.alrivik.chat_native.contentview.chatlist;

import kotlin.jvm.functions.Function0;

public final class ChatQAContainerFactory implements Function0 {
    @Override
    public final Object invoke() {
        return ChatQAContainerViewModel.getDeepThinkRegex();
    }
}
