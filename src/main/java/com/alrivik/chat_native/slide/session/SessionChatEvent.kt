/*
 * Chat events for the session list; every subtype reports the same two intents, the literal
 * "session_list_intent" and ChatEventIntent.SESSION's intent.
 */
package com.alrivik.chat_native.slide.session

import com.alrivik.chat_native.contentview.ChatMessenger
import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.ChatEventIntent
import app.chat.model.Session2

sealed class SessionChatEvent : ChatEvent() {

    private val sessionIntents: List<String> =
        listOf("session_list_intent", ChatEventIntent.SESSION.intent)

    override fun getIntents(): List<String> = sessionIntents

    object DefaultSessionEvent : SessionChatEvent()

    /** A new session is asked for, from the title bar. */
    object NewSession : SessionChatEvent()

    /**
     * Carries a Session2 and a ChatMessenger, so unlike the two singleton objects each instance
     * holds its own data.
     */
    class QcSessionChatEvent(val qcSession: Session2, val panelCallback: ChatMessenger) :
        SessionChatEvent()

}
