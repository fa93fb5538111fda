/*
 * Waits one second, then resets the status view to a freshly built initial state.
 */
package com.alrivik.chat_native.slide.session

import kotlinx.coroutines.delay
import state.StatusState

class ChatSessionHistoryViewOnStateFinishError {
    suspend fun invoke(self: ChatSessionHistoryView) {
        delay(1000L)
        self.statusView.setState(StatusState.initial().build())
    }
}
