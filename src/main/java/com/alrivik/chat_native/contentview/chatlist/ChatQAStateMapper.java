/*
 * Function1 adapter that casts its argument to ChatMessage and returns
 * ChatQAContainerViewModel.toDebugString of it.
 */
package com.alrivik.chat_native.contentview.chatlist;

import app.chat.model.ChatMessage;

import app.function.Function1;

public final class ChatQAStateMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return ChatQAContainerViewModel.toDebugString((ChatMessage) obj);
    }
}
