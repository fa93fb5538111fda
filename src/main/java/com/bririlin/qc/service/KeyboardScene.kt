/*
 * Defines a closed set of events for keyboard and QA state. QA entries can be inserted, updated or
 * deleted within one session key, and the session list under a biz key can be updated, deleted or
 * refreshed. A QA request is marked as started or as completed by its session and request ids.
 * Because the class is sealed, a when over these cases can be exhaustive.
 */
package com.bririlin.qc.service

import app.qa.BizKey
import app.chat.model.Session2
import app.chat.model.SessionKey
import app.chat.element.QcQaBean
import com.bririlin.qc.api.QcUpdateService

sealed class KeyboardScene {

    data class QaDataInsert(
        val scene: QcUpdateService.QAInsertScene,
        val sessionKey: SessionKey,
        val qa: QcQaBean
    ) : KeyboardScene() {
        /**
         * Replaces the generated toString, so the log shows the name QADataInsert rather than the
         * class name, with the fields printed as usual.
         */
        override fun toString(): String {
            return "QADataInsert(scene=$scene, sessionKey=$sessionKey, qa=$qa)"
        }
    }

    data class QaDataUpdate(
        val scene: QcUpdateService.QAUpdateScene,
        val sessionKey: SessionKey,
        val qas: List<QcQaBean>
    ) : KeyboardScene() {
        override fun toString(): String {
            return "QADataUpdate(scene=$scene, sessionKey=$sessionKey, qas=$qas)"
        }
    }

    /**
     * Removal names its targets by id strings, while insert and update carry full QcQaBean
     * objects.
     */
    data class QaDataDelete(
        val scene: QcUpdateService.QADeleteScene,
        val sessionKey: SessionKey,
        val ids: List<String>
    ) : KeyboardScene() {
        override fun toString(): String {
            return "QADataDelete(scene=$scene, sessionKey=$sessionKey, ids=$ids)"
        }
    }

    data class SessionUpdate(
        val action: QcUpdateService.SessionUpdateScene,
        val biz: BizKey,
        val sessions: List<Session2>
    ) : KeyboardScene()

    /**
     * Names sessions by strings, unlike SessionUpdate, which carries whole Session2 objects.
     */
    data class SessionDelete(
        val action: QcUpdateService.SessionUpdateScene,
        val biz: BizKey,
        val session: List<String>
    ) : KeyboardScene()

    /**
     * Carries only the action, with no biz key or session data.
     */
    data class SessionRefresh(val action: QcUpdateService.SessionUpdateScene) : KeyboardScene()

    data class QaRequestStart(val sessionId: String, val reqId: String) : KeyboardScene() {
        override fun toString(): String {
            return "QARequestStart(sessionId=$sessionId, reqId=$reqId)"
        }
    }

    /**
     * Uses the same id pair as QaRequestStart and adds whether the request succeeded.
     */
    data class QaRequestComplete(val sessionId: String, val reqId: String, val success: Boolean) :
        KeyboardScene() {
        override fun toString(): String {
            return "QARequestComplete(sessionId=$sessionId, reqId=$reqId, success=$success)"
        }
    }

}
