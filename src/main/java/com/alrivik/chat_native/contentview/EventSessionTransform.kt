/*
 * Picks the state flow to follow for a session.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.data_model.SessionState
import com.alrivik.chat_native.slide.session.SessionChatEvent
import com.alrivik.chat_native.window.ChatEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class EventSessionTransform(private val event: ChatEvent) {

    /**
     * The event is only cast when the session is non-null, so a null session never throws here. If
     * the session matches the event's session id, its UI state is used. Otherwise an empty flow is
     * used, which completes without emitting.
     */
    fun transform(session: ChatSession?): Flow<SessionState> =
        if (session != null && session.sessionId == (event as SessionChatEvent.QcSessionChatEvent).qcSession.sessionId) {
            session.uiState
        } else {
            flow {  }
        }
}
