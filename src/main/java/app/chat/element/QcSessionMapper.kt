/*
 * Converts sessions between three forms: the in-memory Session2, the stored SessionRecord and the
 * network QcSessionResponse. Going to storage, booleans become 1L/0L, enums become their
 * requestValue, dbValue or type codes, and file resources become JSON text through JsonCodec.
 * Reading back reverses these steps. A failure to encode or decode the file-resource JSON yields
 * null instead of throwing. parseUserType and parseSyncState are the shared lookups: an unknown
 * user type gives null, and an unknown sync state gives UNSYNCED.
 */
package app.chat.element

import codec.JsonCodec
import com.bririlin.qc.api.QcSessionType
import com.bririlin.qc.api.QcSyncState
import com.bririlin.qc.api.QcUserType
import com.bririlin.qc.net.task.session.model.QcSessionResponse
import app.chat.model.QcFileResourceItem
import app.chat.model.QcFileResources
import app.chat.model.Session2
import app.chat.store.SessionRecord

/**
 * channel and tag are always written as "". A null or false haveMoreRecord or hasInitData is
 * stored as 0L. If encoding fileResources throws, the column is stored as null.
 */
fun Session2.sessionToRecord(): SessionRecord {
    return SessionRecord(
        sessionId = this.sessionId,
        id = this.id,
        uid = this.uid,
        bizId = this.bizId,
        userType = this.userType?.requestValue,
        agentId = this.agentId,
        title = this.title,
        haveMoreRecord = if (this.haveMoreRecord == true) 1L else 0L,
        channel = "",
        tag = "",
        servicePos = this.servicePos,
        updateTime = this.updateTime,
        createTime = this.createTime,
        updateTimestamp = this.updateTimestamp,
        createTimestamp = this.createTimestamp,
        lastReqTimestamp = this.lastReqTimestamp,
        readAt = this.readAt,
        unreadCount = this.unreadCount,
        modifyVersion = this.modifyVersion,
        localActiveTime = this.localActiveTime,
        localSyncState = this.localSyncState?.dbValue,
        lastTopicId = this.lastTopicId,
        sessionType = this.sessionType?.type?.toLong(),
        hasInitData = if (this.hasInitData == true) 1L else 0L,
        sessionData = this.sessionData,
        sessionResource = this.sessionResource,
        fileResourcesJson = this.fileResources?.let { runCatching { JsonCodec.json().encodeToString(QcFileResources.serializer(), it) }.getOrNull() }
    )
}

/**
 * Sessions from the network are marked SYNCED, and a missing sessionId becomes "". Fields not
 * passed here, such as localActiveTime, modifyVersion, hasInitData and sessionResource, take
 * Session2's defaults.
 */
fun QcSessionResponse.fromNetworkSession(): Session2 {
    // A null detail gives null fileResources. A detail with null files keeps its total and has
    // null files.
    val fileResources = this.detail?.let { d ->
        QcFileResources(
            total = d.total,
            files = d.files?.map { f ->
                QcFileResourceItem(
                    fileName = f.fileName,
                    fromSource = f.fromSource,
                    thumbnail = f.thumbnail,
                )
            },
        )
    }
    return Session2(
        sessionId = this.sessionId.orEmpty(),
        id = this.id,
        uid = this.uid,
        bizId = this.bizId,
        userType = parseUserType(this.userType),
        agentId = this.agentId,
        title = this.title,
        haveMoreRecord = this.haveMoreRecord,
        servicePos = this.servicePos,
        createTime = this.createTime,
        updateTime = this.updateTime,
        unreadCount = this.unreadCount,
        readAt = this.readAt,
        updateTimestamp = this.updateTimestamp,
        createTimestamp = this.createTimestamp,
        localSyncState = QcSyncState.SYNCED,
        lastReqTimestamp = this.lastReqTimestamp,
        lastTopicId = this.lastTopicId,
        sessionType = QcSessionType.fromType(this.sessionTypeRaw),
        sessionData = this.sessionData,
        fileResources = fileResources,
    )
}

/**
 * Inverse of sessionToRecord. Only a stored 1L reads as true for haveMoreRecord and hasInitData;
 * 0L, null or any other number reads as false.
 */
fun SessionRecord.fromStoredSession(): Session2 {
    // Blank or null JSON is skipped, and malformed JSON decodes to null, so one bad row does not
    // stop the session from loading.
    val parsedFileResources = fileResourcesJson?.takeIf { it.isNotBlank() }?.let {
        runCatching { JsonCodec.json().decodeFromString(QcFileResources.serializer(), it) }.getOrNull()
    }
    return Session2(
        sessionId = this.sessionId,
        id = this.id,
        uid = this.uid,
        bizId = this.bizId,
        userType = parseUserType(this.userType),
        agentId = this.agentId,
        title = this.title,
        haveMoreRecord = this.haveMoreRecord?.equals(1L) == true,
        servicePos = this.servicePos,
        createTime = this.createTime,
        updateTime = this.updateTime,
        unreadCount = this.unreadCount,
        readAt = this.readAt,
        updateTimestamp = this.updateTimestamp,
        createTimestamp = this.createTimestamp,
        localSyncState = parseSyncState(this.localSyncState),
        localActiveTime = this.localActiveTime,
        lastReqTimestamp = this.lastReqTimestamp,
        modifyVersion = this.modifyVersion,
        lastTopicId = this.lastTopicId,
        sessionType = QcSessionType.fromType(this.sessionType?.toInt()),
        hasInitData = this.hasInitData?.equals(1L) == true,
        sessionData = this.sessionData,
        sessionResource = this.sessionResource,
        fileResources = parsedFileResources,
    )
}

/**
 * Returns the first entry whose requestValue equals raw, or null when no entry matches.
 */
fun parseUserType(raw: String?): QcUserType? {
    return QcUserType.entries.firstOrNull { it.requestValue == raw }
}

/**
 * A missing or unrecognized stored value falls back to UNSYNCED, so such a session is treated as
 * not yet synced.
 */
fun parseSyncState(raw: String?): QcSyncState {
    return QcSyncState.entries.firstOrNull { it.dbValue == raw } ?: QcSyncState.UNSYNCED
}
