/*
 * Holds one chat session's state as a data class whose properties are read-only and, apart from
 * sessionId and hasInitData, nullable. toCacheKey builds a compact pipe-joined string from a few
 * of those fields, and toString prints every field under the QcSession label.
 */
package app.chat.model

import com.bririlin.qc.api.QcSessionType
import com.bririlin.qc.api.QcSyncState
import com.bririlin.qc.api.QcUserType
import com.bririlin.qc.utils.truncate

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including
 * fileResources.
 */
data class Session2(

  val sessionId : String,
  val id: Long?,
  val uid: String?,
  val bizId: String?,
  val userType: QcUserType?,
  val agentId: String? = null,
  val title: String?,
  val haveMoreRecord: Boolean?,
  val servicePos: String?,
  val createTime: String?,
  val updateTime: String?,
  val unreadCount: Long?,
  val readAt: Long?,
  val updateTimestamp: Long?,
  val createTimestamp: Long?,
  val localActiveTime: Long? = null,
  val localSyncState: QcSyncState?,
  val lastReqTimestamp: Long?,
  val modifyVersion: Long? = null,
  val lastTopicId: String?,
  val sessionType: QcSessionType?,
  val hasInitData: Boolean = false,
  val sessionData: String? = null,
  val sessionResource: String? = null,
  val fileResources: QcFileResources? = null,
) {

  //缓存Key：截断的sessionId、title，加上userType、unreadCount和readAt
  fun toCacheKey(): String {
    // A null userType or count prints as "null" through the string template. For example,
    // unreadCount 3 and readAt null end the key with "|3|null". Sessions that differ only in
    // fields outside the key produce the same key.
    return "${truncate(sessionId, 4)}|${truncate(title, 4)}|${
        userType?.requestValue
    }|$unreadCount|$readAt"
  }

  override fun toString(): String {
    // Replaces the generated text so the label reads QcSession, and lists every constructor
    // property in declaration order.
    return "QcSession(sessionId=$sessionId, id=$id, uid=$uid, bizId=$bizId, userType=$userType, agentId=$agentId, title=$title, haveMoreRecord=$haveMoreRecord, servicePos=$servicePos, createTime=$createTime, updateTime=$updateTime, unreadCount=$unreadCount, readAt=$readAt, updateTimestamp=$updateTimestamp, createTimestamp=$createTimestamp, localActiveTime=$localActiveTime, localSyncState=$localSyncState, lastReqTimestamp=$lastReqTimestamp, modifyVersion=$modifyVersion, lastTopicId=$lastTopicId, sessionType=$sessionType, hasInitData=$hasInitData, sessionData=$sessionData, sessionResource=$sessionResource, fileResources=$fileResources)"
  }
}
