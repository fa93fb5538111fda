/*
 * Function0 adapter returning ChatQAContainerViewModel.getMultimodalThinkRegex() on each invoke,
 * with no caching of its own.
 */
package com.alrivik.chat_native.contentview.chatlist;

import kotlin.jvm.functions.Function0;

public final class ChatQAContainerSecondProvider implements Function0 {
    @Override
    public final Object invoke() {
        return ChatQAContainerViewModel.getMultimodalThinkRegex();
    }
}
