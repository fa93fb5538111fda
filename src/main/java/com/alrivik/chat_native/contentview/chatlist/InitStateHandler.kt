/*
 * Applies an init state to the view model: the local status updates loading first, then the remote
 * status drives scroll restoration.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.data_model.InitState

internal class InitStateHandler(private val model: SingleSessionChatListViewModel) {
    suspend fun handle(state: InitState) {
        model.onLoadingStateChanged(state.localInitStatus.value)
        model.tryRestoreScrollPosition(from = state.remoteInitStatus.value)
    }
}
