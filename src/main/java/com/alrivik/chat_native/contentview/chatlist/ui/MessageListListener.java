/*
 * Callback contract for changes to a container's message list: a single addition or removal at a
 * position, or a wholesale reset.
 */
package com.alrivik.chat_native.contentview.chatlist.ui;

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel;
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MessageListListener {
    void onMessageAdded(int index, @NotNull ChatQAContainerViewModel chatQAContainerViewModel, @NotNull BaseChatMessageViewModel baseChatMessageViewModel);

    void onMessageRemoved(int index, @NotNull ChatQAContainerViewModel chatQAContainerViewModel, @NotNull BaseChatMessageViewModel baseChatMessageViewModel);

    /**
     * Delivers the full replacement list in one call rather than separate per-item add and remove
     * calls.
     */
    void onMessagesReset(@NotNull ChatQAContainerViewModel chatQAContainerViewModel, @NotNull List<? extends BaseChatMessageViewModel> list);
}
