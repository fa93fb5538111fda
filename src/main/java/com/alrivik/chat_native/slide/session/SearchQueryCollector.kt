/*
 * Forwards each emitted search query to the session adapter as its search keyword.
 */
package com.alrivik.chat_native.slide.session

import kotlinx.coroutines.flow.FlowCollector

class SearchQueryCollector(
    private val view: ChatSessionHistoryView
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        view.sessionAdapter.setSearchKeyword(value)
    }
}
