/*
 * A store action that looks up one stored QA by session id and request id through findSession,
 * giving null when none is found.
 */
package com.bririlin.qc.service

import app.chat.element.QcQaBean
import com.bririlin.qc.repo.ChatMessageStore

internal class SyncQaDetailLoader(sessionId: String, reqId: String) : suspend (ChatMessageStore) -> QcQaBean? {
    private val sessionId = sessionId
    private val reqId = reqId
    override suspend fun invoke(chatMessageStore: ChatMessageStore): QcQaBean? {
        return chatMessageStore.findSession(sessionId, reqId)
    }
}
