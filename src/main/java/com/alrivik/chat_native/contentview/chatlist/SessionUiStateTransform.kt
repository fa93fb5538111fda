package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.data_model.SessionState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/** Forwards the session's UI state, or an empty flow when there is no session. */
internal class SessionUiStateTransform {
    suspend fun transform(collector: FlowCollector<SessionState>, session: ChatSession?) {
        // Without a session, emitAll gets an empty flow and returns at once, emitting nothing.
        collector.emitAll(session?.uiState ?: flow { })
    }
}
