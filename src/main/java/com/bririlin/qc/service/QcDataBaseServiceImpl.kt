package com.bririlin.qc.service

import com.bririlin.qc.repo.QcChatRepo

/**
 * A null bizId is passed on as an empty string. The database service of both service families:
 * QcServiceLocator keeps it as QcHeaderService and QcGlobal as QcQAFeedbackService; both calls
 * clear the earlier data.
 */
class QcDataBaseServiceImpl(private val repo: QcChatRepo) : QcHeaderService, QcQAFeedbackService {

    override fun setCurrentSession(bizId: String?, sessionId: String?) = clearEarlierData(bizId, sessionId)

    override fun submitFeedback(first: String?, second: String?) = clearEarlierData(first, second)

    fun clearEarlierData(bizId: String?, exceptSessionId: String?) {
        repo.runInSessionWithScope(bizId ?: "", "clear_earlier_qa") { sessionRepo, qaRepo, _ ->
            val sessionIds = sessionRepo.listPendingIds() ?: return@runInSessionWithScope
            // A null list of session ids leaves every session untouched.
            for (sessionId in sessionIds) {
                if (sessionId == exceptSessionId) continue
                // A session with no tag list is handled as an empty list.
                val tags = qaRepo.listQAIds(sessionId) ?: emptyList()
                qaRepo.setTags(sessionId, tags)
            }
        }
    }
}
