/*
 * Suspends while collecting render state, forwarding to ChatStateCollector only when qaState
 * differs from the previous emission.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun MessageCardEmbedShell.bindChatState(vm: BaseChatMessageViewModel) {
    vm.renderStateFlow.distinctUntilChanged { old, new -> old.qaState == new.qaState }.collect(ChatStateCollector)
}
