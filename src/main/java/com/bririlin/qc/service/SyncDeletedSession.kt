/*
 * Passes null to setOrder for every given deleted session id.
 */
package com.bririlin.qc.service

import com.bririlin.qc.repo.ChatDao

internal suspend fun ChatDao.syncDeletedSession(deletedSessionIds: List<String>) {
    setOrder(null, deletedSessionIds)
}
