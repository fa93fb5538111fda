/*
 * Collects a session flow, moving the update listener from the previous session to the new one
 * before storing it.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.data_model.ChatSession
import kotlinx.coroutines.flow.FlowCollector

/** Switches the view model over to each newly emitted session. */
internal class SessionEmitter<T>(
    private val model: SingleSessionChatListViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null value returns early, keeping the current session and its listener unchanged.
        val session = value as ChatSession? ?: return
        // Detaching first stops the old session from routing further updates into the model.
        model.chatSession?.clearListener()
        if (session.isSessionEmpty) {
            model.onSessionItemsChanged(session.currentItems)
        }
        // Each update is passed on together with the session it came from.
        session.setListener { update -> model.onSessionEvent(session, update) }
        model.chatSession = session
    }
}
