/*
 * Delegates straight to the view model's suspending emitResetEvent, adding no logic of its own.
 */
package com.alrivik.chat_native.contentview.chatlist

internal class ClearRvFocusNotifier(
    private val model: SingleSessionChatListViewModel
) {
    suspend fun emitClearRvFocus() {
        model.emitResetEvent()
    }
}
