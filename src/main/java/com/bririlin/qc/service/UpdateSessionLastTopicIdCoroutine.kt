/*
 * Hands the session's sessionId and the given topicId, in that order, to the repository's
 * updateSessionTitle.
 */
package com.bririlin.qc.service

import com.bririlin.qc.repo.QcChatSessionRepo
import app.chat.model.SessionKey

internal class UpdateSessionLastTopicIdCoroutine(
    private val session: SessionKey,
    private val topicId: String,
) {
    suspend operator fun invoke(
        sessionRepo: QcChatSessionRepo,
    ) {
        sessionRepo.updateSessionTitle(session.sessionId, topicId)
    }
}
