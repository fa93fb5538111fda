package app.convert

import com.bririlin.qc.api.QcSyncState
import app.qa.SessionInfo
import app.chat.model.SessionKey
import com.bririlin.qc.net.task.msg.model.QaMessageItem
import com.bririlin.qc.net.task.session.model.SessionItem

/**
 * Turns a session of the session list response into the local session info: missing ids become
 * empty strings and the first message of the item is taken as its latest status.
 */
fun convertToSessionInfo(item: SessionItem): SessionInfo {
    val sessionKey = SessionKey(item.bizId ?: "", item.sessionId ?: "")
    val latestStatus = item.messages?.firstOrNull()
    return toSessionInfo(item, sessionKey, latestStatus)
}

/**
 * The session as the server lists it (so SYNCED): its times from the item's start and end, the
 * latest message's request as the last request of the session.
 */
private fun toSessionInfo(item: SessionItem, sessionKey: SessionKey, latestStatus: QaMessageItem?): SessionInfo {
    return SessionInfo(
        sessionId = sessionKey.sessionId,
        id = null,
        uid = item.uuid,
        bizId = sessionKey.bizId,
        userType = null,
        title = item.title,
        haveMoreRecord = null,
        servicePos = null,
        createTime = item.startTimeText,
        updateTime = item.endTimeText,
        unreadCount = null,
        readAt = null,
        updateTimestamp = item.endTime,
        createTimestamp = item.startTime,
        localSyncState = QcSyncState.SYNCED,
        lastReqTimestamp = latestStatus?.let { item.endTime },
        lastTopicId = null,
        sessionType = null,
    )
}
