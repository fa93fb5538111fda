package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.contentview.data_model.InitState
import com.alrivik.chat_native.slide.session.SessionChatEvent
import com.alrivik.chat_native.window.ChatEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

class ChatEventStateCollector (
    private val event: ChatEvent,
    private val scope: CoroutineScope
) : FlowCollector<InitState> {
    /**
     * The event must be a QcSessionChatEvent, or the cast throws.
     */
    override suspend fun emit(value: InitState) {
        // Once either the local or the remote init has finished, notify the panel and stop waiting
        if (value.localInit.isFinished() || value.remoteInit.isFinished()) {
            (event as SessionChatEvent.QcSessionChatEvent).panelCallback.dispatch(EmptyContentView.INSTANCE, scope)
            // Cancelling the passed scope ends the collection, so the panel is dispatched once the
            // first finished state arrives.
            scope.cancel()
        }
    }
}
