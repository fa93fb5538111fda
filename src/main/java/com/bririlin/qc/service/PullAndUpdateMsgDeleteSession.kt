/*
 * Deletes the stored session for a key by passing only its sessionId to the repo.
 */
package com.bririlin.qc.service

import app.chat.model.SessionKey
import com.bririlin.qc.repo.QcQARepo

suspend fun deleteSessionFor(sessionKey: SessionKey, repo: QcQARepo) {
    repo.deleteSession(sessionKey.sessionId)
}
