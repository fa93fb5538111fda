package com.bririlin.qc.api

import chat.ChatMessage
import app.qa.BizKey
import app.chat.model.MsgShareFileService
import app.qa.SessionInfo
import app.chat.model.SessionKey

/**
 * Insert and delete hand over one ChatMessage or a list of String ids, while update passes a list
 * of ChatMessage. A MsgShareFileService (so a QcBaseService), so both service families keep it.
 */
interface QcUpdateService : MsgShareFileService {

    fun onSessionsUpdated(scene: SessionUpdateScene, key: BizKey, sessions: List<SessionInfo>)

    fun onUpdateSceneChanged(scene: SessionUpdateScene)

    /**
     * Receives SessionKey values only, whereas onSessionsUpdated receives full SessionInfo
     * objects.
     */
    fun onSessionUpdated(scene: SessionUpdateScene, key: BizKey, sessions: List<SessionKey>)

    fun onQAInserted(scene: QAInsertScene, key: BizKey, sessionKey: SessionKey, msg: ChatMessage)

    fun onQAUpdated(scene: QAUpdateScene, key: BizKey, sessionKey: SessionKey, msg: List<ChatMessage>)

    fun onQADeleted(scene: QADeleteScene, key: BizKey, sessionKey: SessionKey, msg: List<String>)

    /**
     * Only tag is required here; tm and triggerTag default to null and sync to false.
     */
    data class SessionUpdateScene(
        val tag: SessionUpdateTag, val tm: Long? = null, val sync: Boolean = false,
        val triggerTag: String? = null
    )

    enum class SessionUpdateTag {
        Unknown, LocalMainSessionQASyncToUser, ServiceSessionsSyncToUser, UserChange,
        CompleteSignal, ClearUnreadState,
    }

    data class QAUpdateScene(
        val tag: QAUpdateTag, val sync: Boolean = false, val triggerTag: String? = null
    ) {
        /** QA listeners hear the updates a sync brought in ([sync]); local ones are already on screen. */
        fun shouldNotify(): Boolean = sync
    }

    enum class QAUpdateTag {
        CompleteSignal
    }

    /**
     * No defaults, unlike SessionUpdateScene, so tm and triggerTag must be passed even when they
     * are null.
     */
    data class QAInsertScene(val tag: QAInsertTag, val tm: Long?, val triggerTag: String?)

    enum class QAInsertTag {
        UserInsert, CompleteInsert
    }

    data class QADeleteScene(val tag: QADeleteTag, val tm: Long?, val triggerTag: String?)

    enum class QADeleteTag {
        RmbDelete
    }
}
