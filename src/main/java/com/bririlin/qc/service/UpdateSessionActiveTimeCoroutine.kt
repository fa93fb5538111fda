/*
 * Forwards the session key's agentId, bizId and sessionId to the repository's updateSessionField
 * as its sessionBizId, values and sessionField arguments.
 */
package com.bririlin.qc.service

import com.bririlin.qc.repo.QcChatSessionRepo
import app.chat.model.SessionKey

internal class UpdateSessionActiveTimeCoroutine(
    private val sessionKey: SessionKey,
) {
    suspend operator fun invoke(
        sessionRepo: QcChatSessionRepo,
    ) {
        sessionRepo.updateSessionField(
            sessionBizId = sessionKey.agentId,
            values = sessionKey.bizId,
            sessionField = sessionKey.sessionId,
        )
    }
}
