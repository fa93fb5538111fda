/*
 * Follows the load-more session flow, switching with flatMapLatest to the UI state of the session
 * matching the event, and hands each state to a collector tied to the given scope.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.window.ChatEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flatMapLatest

class ChatEventCollector(
    private val vm: ChatContentVM,
    private val event: ChatEvent
) {

    suspend fun collect(scope: CoroutineScope) {
        vm.sessionViewModel.loadMoreStateFlow
            .flatMapLatest { EventSessionTransform(event).transform(it) }
            .collect (ChatEventStateCollector(event, scope))
    }
}
