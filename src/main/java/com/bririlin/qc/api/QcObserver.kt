package com.bririlin.qc.api

import app.account2.LoginListener
import app.qa.BizKey
import app.qa.QcBaseService
import app.qa.SessionInfo
import chat.ChatMessage

/**
 * The chat core's change notifications: listeners registered here hear, in order, of sessions
 * refreshed, updated or deleted, of QAs changed, inserted or deleted, and of requests started and
 * completed. Login and logout arrive as a session refresh.
 */
interface QcObserver : QcBaseService, LoginListener {

    fun addSessionListener(listener: SessionListener)

    fun removeSessionListener(listener: SessionListener)

    fun addQaListener(listener: QaListener)

    fun removeQaListener(listener: QaListener)

    fun addRequestListener(listener: RequestListener2)

    fun removeRequestListener(listener: RequestListener2)

    interface SessionListener {
        fun onSessionRefresh(scene: QcUpdateService.SessionUpdateScene)

        fun onSessionUpdate(scene: QcUpdateService.SessionUpdateScene, biz: BizKey, sessions: List<SessionInfo>)

        fun onSessionDelete(scene: QcUpdateService.SessionUpdateScene, biz: BizKey, sessionIds: List<String>)
    }

    interface QaListener {
        fun onQADataChange(scene: QcUpdateService.QAUpdateScene, sessionId: String, qas: List<ChatMessage>)

        fun onQADataInsert(sessionId: String, qa: ChatMessage)

        fun onQADataDelete(sessionId: String, ids: List<String>)
    }

    interface RequestListener2 {
        fun onQARequestStart(sessionId: String, reqId: String)

        fun onQARequestComplete(sessionId: String, reqId: String, success: Boolean)
    }
}
