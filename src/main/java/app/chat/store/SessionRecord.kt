package app.chat.store

/**
 * A row of the chat session table: the session's ids, owner and agent, title and paging state,
 * times, read state, sync state, topic and type, and its stored data. Flags are stored as 1L
 * (true) or 0L, enums by their stored value.
 */
data class SessionRecord(
    val sessionId: String,
    val id: Long?,
    val uid: String?,
    val bizId: String?,
    val userType: String?,
    val agentId: String?,
    val title: String?,
    val haveMoreRecord: Long?,
    val channel: String?,
    val tag: String?,
    val servicePos: String?,
    val updateTime: String?,
    val createTime: String?,
    val updateTimestamp: Long?,
    val createTimestamp: Long?,
    val lastReqTimestamp: Long?,
    val readAt: Long?,
    val unreadCount: Long?,
    val modifyVersion: Long?,
    val localActiveTime: Long?,
    val localSyncState: String?,
    val lastTopicId: String?,
    val sessionType: Long?,
    val hasInitData: Long?,
    val sessionData: String?,
    val sessionResource: String?,
    val fileResourcesJson: String?,
)
