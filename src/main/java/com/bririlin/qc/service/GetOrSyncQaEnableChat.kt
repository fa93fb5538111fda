/*
 * A session action that calls setEnabled with true for the session's id when it is invoked.
 */
package com.bririlin.qc.service

import app.chat.model.SessionKey
import com.bririlin.qc.repo.ChatDao

internal class GetOrSyncQaEnableChat(sessionKey: SessionKey) : suspend (ChatDao) -> Unit {
    private val sessionKey = sessionKey
    override suspend fun invoke(chatDao: ChatDao) {
        chatDao.setEnabled(sessionKey.sessionId, true)
    }
}
