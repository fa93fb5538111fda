package app.cardsupport

import app.chat.element.RecordInfo
import app.chat.store.ChatTopic
import app.chat.store.ChatSessionQueries
import com.bririlin.kmp.base.utils.Clock2

/**
 * The local cache of each session's topic list, on the shared chat database. The queries come
 * from CardSplitter on first use, not when this object is created.
 */
object TopicStore {
    val topicDao: ChatSessionQueries by lazy { CardSplitter.getService().tagQueries() }

    /**
     * Writes the topics under [sessionId] in one transaction, in list order; records without a
     * topic id are skipped (RecordInfo.toRecord gives null for them).
     */
    fun saveTopics(sessionId: String, topics: List<RecordInfo>) {
        val now = Clock2.instance().currentTimeMillis()
        topicDao.transaction {
            for (info in topics) {
                val topic: ChatTopic = info.toRecord() ?: continue
                topicDao.insertTopic(topic.copy(session_id = sessionId, local_create_at = now))
            }
        }
    }

    /** The cached topics of [sessionId] after [cursor] (a topic pos, or null for the start). */
    fun getTopics(sessionId: String, cursor: String?, limit: Int): List<RecordInfo> {
        return topicDao.selectTopics(sessionId, cursor, limit.toLong()).map {
            // Same field order as the server model's toRecord: id, title, pos, createdAt, point, type.
            RecordInfo(it.topic_id, it.title, it.pos, it.created_at, it.point, it.type)
        }
    }
}
