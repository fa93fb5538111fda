package com.bririlin.qc.repo

import app.chat.store.ChatRequestRecord
import app.chat.store.SessionRecord
import kotlinx.coroutines.Deferred

interface QcChatRepo {
    /** The Q&A message store. */
    val runner: ChatMessageStore

    /** The session store. */
    val repo: ChatDao
    /**
     * The block gets all three handles in the order ChatDao, ChatMessageStore, ChatGroupDao.
     * Blocks sharing a bizId run one at a time; logTag only names the job in logs. The outcome
     * arrives as a Result inside the Deferred, so callers unwrap it after await().
     */
    fun <T> runInSessionWithScope(
        bizId: String,
        logTag: String,
        block: suspend (
            session: ChatDao,
            store: ChatMessageStore,
            transactor: ChatGroupDao
        ) -> T
    ): Deferred<Result<T>>

    fun <T> runInSession(
        bizId: String,
        logTag: String,
        block: suspend (ChatDao) -> T
    ): Deferred<Result<T>>

    fun <T> runInScope(
        bizId: String,
        logTag: String,
        block: suspend (ChatMessageStore) -> T
    ): Deferred<Result<T>>

    fun <T> runQuery(
        bizId: String,
        logTag: String,
        block: suspend (ChatGroupDao) -> T
    ): Deferred<Result<T>>

    enum class QueryUserType {
        USER,
        TOURISTS
    }

    interface ProfileMerger {
        fun merge(origin: ChatRequestRecord, update: ChatRequestRecord): ChatRequestRecord
    }

    @Deprecated("use 'select for update' instead")
    object UserProfileMerger : ProfileMerger {
        override fun merge(origin: ChatRequestRecord, update: ChatRequestRecord): ChatRequestRecord {
            // Every listed field is taken from update as is, nulls included, so update wins over
            // origin. For example, origin.seq = 5 and update.seq = 3 give seq = 3. Only fields not
            // listed keep origin's value.
            return origin.copy(
                updatedAt = update.updatedAt,
                requestId = update.requestId,
                chatId = update.chatId,
                topicId = update.topicId,
                userId = update.userId,
                createdAt = update.createdAt,
                seq = update.seq,
                lastSeq = update.lastSeq,
                version = update.version,
                sender = update.sender,
                status = update.status,
                content = update.content,
                extra = update.extra,
                messageId = update.messageId,
                type = update.type,
                source = update.source,
                ttl = update.ttl,
                expireAt = update.expireAt,
                title = update.title,
                note = update.note,
                tag = update.tag,
                order = update.order,
                sortKey = update.sortKey,
                label = update.label,
            )
        }
    }

    interface MemberMerger {
        fun merge(origin: SessionRecord, update: SessionRecord): SessionRecord
    }

    @Deprecated("use 'select for update' instead")
    object DefaultMemberMerger : MemberMerger {
        override fun merge(origin: SessionRecord, update: SessionRecord): SessionRecord {
            // Every listed field comes from update, nulls included: these are the fields the
            // server sends (see fromNetworkSession). The local-only fields (modifyVersion,
            // localActiveTime, hasInitData, sessionResource) are not listed and keep origin's value.
            return origin.copy(
                updateTimestamp = update.updateTimestamp,
                sessionId = update.sessionId,
                uid = update.uid,
                bizId = update.bizId,
                userType = update.userType,
                agentId = update.agentId,
                id = update.id,
                haveMoreRecord = update.haveMoreRecord,
                servicePos = update.servicePos,
                createTime = update.createTime,
                updateTime = update.updateTime,
                title = update.title,
                sessionData = update.sessionData,
                tag = update.tag,
                createTimestamp = update.createTimestamp,
                lastReqTimestamp = update.lastReqTimestamp,
                channel = update.channel,
                unreadCount = update.unreadCount,
                readAt = update.readAt,
                localSyncState = update.localSyncState,
                lastTopicId = update.lastTopicId,
                sessionType = update.sessionType,
                fileResourcesJson = update.fileResourcesJson,
            )
        }
    }

}
