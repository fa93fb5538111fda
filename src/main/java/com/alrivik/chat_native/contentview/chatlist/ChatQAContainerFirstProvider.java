/*
 * Function0 adapter returning ChatQAContainerViewModel.getDeepThinkRegex() on each invoke, with no
 * caching of its own.
 */
package com.alrivik.chat_native.contentview.chatlist;

import kotlin.jvm.functions.Function0;

public final class ChatQAContainerFirstProvider implements Function0 {
    @Override
    public final Object invoke() {
        return ChatQAContainerViewModel.getDeepThinkRegex();
    }
}
