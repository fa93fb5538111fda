/*
 * Emits a scroll-to-top event on the view model's event flow, suspending while emitting.
 */
package com.alrivik.chat_native.contentview.chatlist

internal class OnSessionEventFirst(
    private val model: SingleSessionChatListViewModel
) {
    suspend fun emitScrollToTop() {
        model.eventFlow.emit(ChatListEvent.ScrollToTopEvent)
    }
}
