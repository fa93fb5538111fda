/*
 * Passes the given deleted session ids to the repository's saveSessionIds, with null as the first
 * argument.
 */
package com.bririlin.qc.service

import com.bririlin.qc.repo.QcChatSessionRepo

internal class SyncDeletedSessionCoroutine(
    private val deletedSessionIds: List<String>,
) {
    suspend operator fun invoke(
        sessionRepo: QcChatSessionRepo,
    ) {
        sessionRepo.saveSessionIds(null, deletedSessionIds)
    }
}
