/*
 * Adapts ChatQAContainerViewModel.formatMessageMeta to Callback2 for a ChatMessage argument. Any
 * other argument type throws ClassCastException.
 */
package com.alrivik.chat_native.contentview.chatlist;

import app.chat.model.ChatMessage;

import functional.Callback2;

public final class ChatQAContainerMapper implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return ChatQAContainerViewModel.formatMessageMeta((ChatMessage) obj);
    }
}
