/*
 * Identifies a session by biz id, session id and an optional agent id, with value equality over
 * all three so it can key maps. bizName, topicId and bizKey are derived views, and bizKey builds a
 * new BizKey on every read.
 */
package app.chat.model
import app.qa.BizKey

import com.bririlin.qc.utils.truncate

/**
 * 通过bizId、sessionId和可选的agentId标识一个会话
 */
class SessionKey(
  val bizId: String,
  val sessionId: String,
  val agentId: String? = null,
) {

  /** The business name sent to the server, which is its id. */
  val bizName: String get() = bizId

  /** The agent / topic of the business (= [agentId]). */
  val topicId: String? get() = agentId

  /** The business of this session. */
  val bizKey: BizKey get() = toBizAgentKey()

  /**
   * A null agentId and an empty one both drop the third segment. So bizId "a" gives "[<truncated
   * sessionId>|a]" either way.
   */
  fun toLogString() : String{
    return if (agentId.isNullOrEmpty()){
      "[${truncate(sessionId,4)}|$bizId]"
    }else{
      "[${truncate(sessionId,4)}|$bizId|${agentId}]"
    }
  }

  fun toBizAgentKey(): BizKey {
    return BizKey(bizId, agentId)
  }

  /**
   * equals tells a null agentId apart from an empty one, so two keys that log the same can still
   * be unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SessionKey) return false

    if (bizId != other.bizId) return false
    if (sessionId != other.sessionId) return false
    if (agentId != other.agentId) return false

    return true
  }

  override fun hashCode(): Int {
    var result = bizId.hashCode()
    result = 31 * result + sessionId.hashCode()
    result = 31 * result + (agentId?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "QcSessionKey(bizId=$bizId, sessionId=$sessionId, agentId=$agentId)"
  }
}
