/*
 * Relays a session's SessionState values into the calling collector; with a null session nothing
 * is emitted.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.data_model.SessionState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

private suspend fun FlowCollector<SessionState>.flatMapSessionState(session: ChatSession?) {
                    val sessionInitState = session?.uiState ?: flow { }
                    // Suspends until uiState completes, forwarding each value in order.
                    emitAll(sessionInitState)
                }
