/*
 * Looks up one stored session, using the key's agentId as the biz id and its sessionId as the
 * session key, and returns null when none is stored.
 */
package com.bririlin.qc.service

import com.bririlin.qc.repo.QcChatSessionRepo
import app.qa.SessionInfo
import app.chat.model.SessionKey

internal class SyncSessionDetailSessionCoroutine(
    private val sessionKey: SessionKey,
) {
    suspend operator fun invoke(
        sessionRepo: QcChatSessionRepo
    ): SessionInfo? {
        return sessionRepo.findSessionByKey(sessionKey.agentId, sessionKey.sessionId)
    }
}
