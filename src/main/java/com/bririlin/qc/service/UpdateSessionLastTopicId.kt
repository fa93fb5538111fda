/*
 * Stores topicId through updateNote, keyed by the session's sessionId alone.
 */
package com.bririlin.qc.service

import app.chat.model.SessionKey
import com.bririlin.qc.repo.ChatDao

internal suspend fun ChatDao.updateSessionLastTopicId(session: SessionKey, topicId: String) {
    updateNote(session.sessionId, topicId)
}
