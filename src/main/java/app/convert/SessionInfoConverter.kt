package app.convert

import app.qa.ServiceHolder
import app.qa.SessionInfo
import app.chat.model.SessionKey
import com.bririlin.qc.net.task.session.model.SessionItem

/**
 * Turns a session of the session list response into the local session info: missing ids become
 * empty strings and the first message of the item is taken as its latest status.
 */
fun convertToSessionInfo(item: SessionItem): SessionInfo {
    val sessionKey = SessionKey(item.bizId ?: "", item.sessionId ?: "")
    val latestStatus = item.messages?.firstOrNull()
    return ServiceHolder.service.qcService.toSessionInfo(sessionKey, latestStatus)
}
