package com.alrivik.chat_native.contentview.chatlist.card_viewmodel;

import com.alrivik.chat_native.contentview.chatlist.CompletedChatMessageViewModel;
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext;
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel;
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract;

import kotlinx.coroutines.CoroutineScope;

/**
 * Adds no behaviour of its own; every method comes from CompletedChatMessageViewModel, with the
 * same four constructor arguments passed through.
 */
public final class DefaultChatCardViewModel extends CompletedChatMessageViewModel {
    public DefaultChatCardViewModel(CoroutineScope coroutineScope, ChatQAContainerViewModel chatQAContainerViewModel, ChatMessageContext chatMessageContext, ChatListViewModelContract chatQAStateHolder) {
        super(coroutineScope, chatQAContainerViewModel, chatMessageContext, chatQAStateHolder);
    }
}
