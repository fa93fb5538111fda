/*
 * Looks up the stored question-answer pair for one request, keyed by the session's sessionId and
 * reqId, returning null when none is found.
 */
package com.bririlin.qc.service

import app.chat.model.SessionKey
import com.bririlin.qc.repo.QcQARepo
import model.QcQAPair

internal suspend fun QcQARepo.responseStatusData(sessionKey: SessionKey, reqId: String): QcQAPair? {
    return findQAPair(sessionKey.sessionId, reqId)
}
