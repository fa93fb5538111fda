/*
 * Calls updateStatus with the key's bizId, agentId and sessionId, in that order.
 */
package com.bririlin.qc.service

import app.chat.model.SessionKey
import com.bririlin.qc.repo.ChatDao

internal suspend fun ChatDao.updateSessionActiveTime(sessionKey: SessionKey) {
    updateStatus(
        sessionKey.bizId,
        sessionKey.agentId,
        sessionKey.sessionId
    )
}
