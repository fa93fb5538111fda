/*
 * Builds a DAO lambda that looks up one local session by its key's bizId and sessionId.
 */
package com.bririlin.qc.service

import app.chat.model.SessionKey
import app.chat.model.Session2
import com.bririlin.qc.repo.ChatDao

internal fun querySessionInfoLocalResult(
    sessionKey: SessionKey
): suspend (ChatDao) -> Session2? = { dao ->
    dao.findByKey(sessionKey.bizId, sessionKey.sessionId)
}
