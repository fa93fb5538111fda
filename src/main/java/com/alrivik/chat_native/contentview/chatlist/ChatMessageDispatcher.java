/*
 * Declares one callback that receives, together, the QA state holder, the container view model, a
 * list of ChatQAInterceptor, the adapter provider and a message view model, all marked NotNull.
 */
package com.alrivik.chat_native.contentview.chatlist;

import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ChatMessageDispatcher {
    void dispatchMessages(@NotNull QcQaStateHolder qcQaStateHolder, @NotNull ChatQAContainerViewModel chatQAContainerViewModel, @NotNull List<? extends ChatQAInterceptor> list, @NotNull ChatViewAdapterProvider chatViewAdapterProvider, @NotNull BaseChatMessageViewModel2 baseChatMessageViewModel2);
}
