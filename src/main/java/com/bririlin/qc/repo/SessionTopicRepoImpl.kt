/*
 * Implements ChatGroupDao by forwarding a session's topic saves, limited and tag-filtered reads,
 * and deletes to TopicStore. Every failure is passed to ErrorHandler; listGroups then returns
 * null, and saveGroups and deleteGroups simply return.
 */
package com.bririlin.qc.repo

import app.chat.element.RecordInfo
import app.cardsupport.TopicStore

class SessionTopicRepoImpl(
    private val db: TopicStore,
    private val errorHandler: ErrorHandler,
) : ChatGroupDao {

    override fun saveGroups(sessionId: String, topicList: List<RecordInfo>) {
        try {
            db.saveTopics(sessionId, topicList)
        } catch (e: Throwable) {
            errorHandler.handle(e)
        }
    }

    override fun listGroups(sessionId: String, tag: String?, limit: Int): List<RecordInfo>? {
        return try {
            db.getTopics(sessionId, tag, limit)
        } catch (e: Throwable) {
            errorHandler.handle(e)
            null
        }
    }

    override fun deleteGroups(sessionId: String) {
        try {
            db.topicDao.deleteTopics(sessionId)
        } catch (e: Throwable) {
            errorHandler.handle(e)
        }
    }
}
