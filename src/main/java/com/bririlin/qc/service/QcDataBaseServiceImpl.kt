package com.bririlin.qc.service

import com.bririlin.qc.repo.QcChatRepo

/**
 * A null bizId is passed on as an empty string.
 */
class QcDataBaseServiceImpl(private val repo: QcChatRepo) : QcHeaderService  {

    override fun clearEarlierData(bizId: String?, exceptSessionId: String?) {
        repo.withRepos(bizId ?: "", "clear_earlier_qa") { sessionRepo, qaRepo, _ ->
            val sessionIds = sessionRepo.loadAllSessionIds() ?: return@withRepos
            // A null list of session ids leaves every session untouched.
            for (sessionId in sessionIds) {
                if (sessionId == exceptSessionId) continue
                // A session with no tag list is handled as an empty list.
                val tags = qaRepo.loadTagList(sessionId) ?: emptyList()
                qaRepo.addSessionTags(sessionId, tags)
            }
        }
    }
}
