/*
 * Looks up a stored session by the key's bizId and sessionId, or returns null.
 */
package com.bririlin.qc.service

import app.chat.model.Session2
import app.chat.model.SessionKey
import com.bririlin.qc.repo.ChatDao

internal suspend fun ChatDao.findSessionByKey(sessionKey: SessionKey): Session2? {
    return findByKey(sessionKey.bizId, sessionKey.sessionId)
}
