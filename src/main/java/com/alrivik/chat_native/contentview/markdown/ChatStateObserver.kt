/*
 * Collects the handler's message state flow, forwarding an emission to ChatStateCollector only
 * when its qaState differs from the previous one.
 */
package com.alrivik.chat_native.contentview.markdown

import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun QuarkCustomBlockHandler.observeChatState() {
    messageViewModel.messageStateFlow
        .distinctUntilChanged { old, new -> old.qaState == new.qaState }
        .collect(ChatStateCollector(this))
}
