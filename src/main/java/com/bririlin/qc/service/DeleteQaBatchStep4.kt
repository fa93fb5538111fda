/*
 * A store action that passes the session's id and the given strings to the store's addMembers when
 * it is invoked.
 */
package com.bririlin.qc.service

import app.chat.model.SessionKey
import com.bririlin.qc.repo.ChatMessageStore

internal class DeleteQaBatchStep4(sessionKey: SessionKey, items: List<String>) : suspend (ChatMessageStore) -> Unit {
    private val sessionKey = sessionKey
    private val items = items
    override suspend fun invoke(chatMessageStore: ChatMessageStore) {
        chatMessageStore.addMembers(sessionKey.sessionId, items)
    }
}
