/*
 * Contract for rendering one ChatQAModel into its container view model, given the interceptor
 * list, the handler registry and a message view model; it returns nothing.
 */
package com.alrivik.chat_native.contentview.chatlist;

import com.alrivik.chat_native.contentview.data_model.ChatQAModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ChatListRenderer {
    void render(@NotNull ChatQAModel chatQAModel, @NotNull ChatQAContainerViewModel chatQAContainerViewModel, @NotNull List<? extends ChatQAInterceptor> list, @NotNull ChatMessageHandlerRegistry chatMessageHandlerRegistry, @NotNull BaseChatMessageViewModel2 baseChatMessageViewModel2);
}
