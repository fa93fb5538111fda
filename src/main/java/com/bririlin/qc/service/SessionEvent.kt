/*
 * Defines a closed set of events. Session-list events are refresh, update and delete per BizKey.
 * QA request events are start and complete, by session and request id. QA message events are
 * update, insert and delete per SessionKey. Each event is tagged with its scene.
 */
package com.bririlin.qc.service

import com.bririlin.qc.api.QcUpdateService
import app.qa.BizKey
import app.qa.SessionInfo
import app.chat.model.SessionKey
import chat.ChatMessage

internal sealed class SessionEvent {
    data class SessionRefresh(
        val action: QcUpdateService.SessionUpdateScene
    ) : SessionEvent()

    data class SessionUpdate(
        val action: QcUpdateService.SessionUpdateScene,
        val biz: BizKey,
        val sessions: List<SessionInfo>
    ) : SessionEvent()

    data class SessionDelete(
        val action: QcUpdateService.SessionUpdateScene,
        val biz: BizKey,
        val session: List<String>
    ) : SessionEvent()

    /**
     * success records the outcome next to the same session and request ids that QARequestStart
     * carries.
     */
    data class QARequestComplete(
        val sessionId: String,
        val reqId: String,
        val success: Boolean
    ) : SessionEvent()

    data class QARequestStart(
        val sessionId: String,
        val reqId: String
    ) : SessionEvent()

    data class QADataUpdate(
        val scene: QcUpdateService.QAUpdateScene,
        val sessionKey: SessionKey,
        val qas: List<ChatMessage>
    ) : SessionEvent()

    data class QADataInsert(
        val scene: QcUpdateService.QAInsertScene,
        val sessionKey: SessionKey,
        val qa: ChatMessage
    ) : SessionEvent()

    /**
     * Deletion carries only string ids, whereas update and insert carry ChatMessage values.
     */
    data class QADataDelete(
        val scene: QcUpdateService.QADeleteScene,
        val sessionKey: SessionKey,
        val ids: List<String>
    ) : SessionEvent()
}
