/*
 * Watches the session type flow and passes each scope set to SearchScopeCollector, and bind
 * suspends while the collection runs.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel

internal class SearchScopeBinder(
    private val viewModel: BaseChatMessageViewModel,
    private val shell: MessageCardEmbedShell
) {

    suspend fun bind() {
        viewModel.chatSessionVModel.sessionType.flow
            .collect(SearchScopeCollector(shell, viewModel))
    }
}
