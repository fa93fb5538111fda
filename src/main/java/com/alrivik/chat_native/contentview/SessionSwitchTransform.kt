/*
 * Maps a session to its UI state flow.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.data_model.InitState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SessionSwitchTransform(private val vm: ChatContentVM) {

    fun transform(session: ChatSession?): Flow<InitState> {
        // The view model's visibleIndex is incremented on every call, even when the session is
        // null.
        vm.visibleIndex++
        return session?.uiState ?: flow { InitState(LocalNormal(), RemoteNormal()) }
    }
}
