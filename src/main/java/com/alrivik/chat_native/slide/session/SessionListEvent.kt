/*
 * Chat events for the session list, all answering to the same two intents.
 */
package com.alrivik.chat_native.slide.session

import com.alrivik.chat_native.contentview.ChatMessenger
import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.ChatEventIntent
import app.qa.SessionInfo

sealed class SessionListEvent : ChatEvent() {
    /**
     * The list holds a fixed session-list string and the session intent value.
     */
    private val intents: List<String> = listOf("session_list_intent", ChatEventIntent.SESSION.intent)

    override fun supportedIntents(): List<String> {
        return this.intents
    }
    /**
     * Carries no data, so one shared instance serves every use.
     */
    object DefaultSessionListEvent : SessionListEvent()
    /**
     * Carries a session together with a ChatMessenger for whoever handles the event.
     */
    class QcSessionEvent(
        val qcSession: SessionInfo,
        val panelCallback: ChatMessenger
    ) : SessionListEvent()
}
