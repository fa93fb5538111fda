/*
 * Emits the same scroll-to-top event on the view model's event flow as OnSessionEventFirst.
 */
package com.alrivik.chat_native.contentview.chatlist

internal class OnSessionEventSecond(
    private val model: SingleSessionChatListViewModel
) {
    suspend fun emitScrollToTop() {
        model.eventFlow.emit(ChatListEvent.ScrollToTopEvent)
    }
}
