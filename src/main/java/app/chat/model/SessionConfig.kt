/*
 * Describes how a chat session should be opened or entered, as a plain class with defaults for
 * every field. Its hand-written equals and hashCode both cover all six fields, so two configs with
 * the same values act as one key in maps and sets.
 */
package app.chat.model

import com.bririlin.qc.core.session.SessionEntryPos

/*会话配置*/
class SessionConfig(
  /*是否需要默认展示打招呼语*/
  val newSessionNeedShowWelcome: Boolean = true,
  //是否是主会话
  val mainSession: Boolean = false,
  //从什么位置进入
  val initPos: SessionEntryPos? = null,
  //打开或者需要进入的sessionId
  val targetOpenSessionId: String? = null,
  val targetOpenBizId: String? = null,
  //是否需要返回sessionResource
  val fetchSessionResource: Boolean = false,
) {
  /**
   * The identity check comes first, then the type check, then the fields in declaration order.
   * Nullable fields compare with ==, so two nulls match.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SessionConfig) return false

    if (newSessionNeedShowWelcome != other.newSessionNeedShowWelcome) return false
    if (mainSession != other.mainSession) return false
    if (initPos != other.initPos) return false
    if (targetOpenSessionId != other.targetOpenSessionId) return false
    if (targetOpenBizId != other.targetOpenBizId) return false
    if (fetchSessionResource != other.fetchSessionResource) return false

    return true
  }

  /**
   * Uses the same fields as equals, each folded in with a multiplier of 31, and a null field adds
   * 0. This keeps equal configs hashing alike.
   */
  override fun hashCode(): Int {
    var result = newSessionNeedShowWelcome.hashCode()
    result = 31 * result + mainSession.hashCode()
    result = 31 * result + (initPos?.hashCode() ?: 0)
    result = 31 * result + (targetOpenSessionId?.hashCode() ?: 0)
    result = 31 * result + (targetOpenBizId?.hashCode() ?: 0)
    result = 31 * result + fetchSessionResource.hashCode()
    return result
  }

  /**
   * The two Booleans print as isNewSessionNeedShowWelcome and isMainSession rather than under
   * their property names.
   */
  override fun toString(): String {
    return "QcSessionConfig(isNewSessionNeedShowWelcome=$newSessionNeedShowWelcome, isMainSession=$mainSession, initPos=$initPos, targetOpenSessionId=$targetOpenSessionId, targetOpenBizId=$targetOpenBizId, fetchSessionResource=$fetchSessionResource)"
  }
}
