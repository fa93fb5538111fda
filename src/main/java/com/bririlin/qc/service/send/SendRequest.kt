/*
 * Unifies a fresh question request and a resumed chat message behind one set of request fields.
 * Most properties are getters re-evaluated on each read, while the two resume identifiers are
 * captured once at construction.
 */
package com.bririlin.qc.service.send

import app.chat.element.toRequestAgentType
import chat.ChatMessage
import com.bririlin.qc.api.QcRequestAgentType
import logging.LogHub
import app.chat.model.QcQuestion
import app.qa.QcQuestionRequest

// Accessors read from the new question when present, otherwise from the resumed data.
data class SendRequest(
    val resumeData: ChatMessage?,
    val newQuestion: QcQuestionRequest?,
) {

    /**
     * Having neither source is only reported, so construction still succeeds and the nullable
     * getters return null.
     */
    init {
        if (resumeData == null && newQuestion == null) {
            LogHub.shared.report("resumeData and newQuestion is null", null)
        }
    }

    /**
     * The source is chosen as a whole, not per field: a new question with a null aiToolScene
     * yields null even if resumeData has one.
     */
    val sessionId: String?
        get() = if (newQuestion != null) newQuestion.aiToolScene else resumeData?.aiToolScene

    val title: String?
        get() = if (newQuestion != null) newQuestion.bizData else resumeData?.bizData

    val content: String?
        get() = if (newQuestion != null) newQuestion.chatEntry else resumeData?.chatEntry

    val chatId: String?
        get() = if (newQuestion != null) newQuestion.from else resumeData?.requestFrom

    val questionType: String?
        get() = if (newQuestion != null) newQuestion.originInputContent else resumeData?.localOriginInputText

    val messageList: List<QcQuestion>?
        get() = if (newQuestion != null) newQuestion.questions else resumeData?.requestMessages

    /**
     * Resumed messages store a local agent type, which is converted with toRequestAgentType.
     */
    val agentType: QcRequestAgentType?
        get() = if (newQuestion != null) newQuestion.requestAgentType else resumeData?.localRequestAgentType?.toRequestAgentType()


    /**
     * With no new question, resumeData and its requestId must be non-null, or the !! throws
     * NullPointerException.
     */
    val requestId : String
        get() = if (newQuestion != null) newQuestion.requestId else resumeData?.requestId!!

    /**
     * Taken only from resumeData, even when a new question exists.
     */
    val resumeConversationId: String? = resumeData?.originSessionId

    val resumeMessageId: String? = resumeData?.originReqId

    val language: String?
        get() = if (newQuestion != null) newQuestion.scene else resumeData?.scene

    val source: String?
        get() = if (newQuestion != null) newQuestion.sceneParam else resumeData?.localSceneParam

    /**
     * A new question's sessionType is unwrapped to its Int type, and is null when absent.
     */
    val sessionType: Int?
        get() = if (newQuestion != null) newQuestion.sessionType?.type else resumeData?.sessionType

    val sceneId: String?
        get() = if (newQuestion != null) newQuestion.subScene else resumeData?.subScene

    val entrance: String?
        get() = if (newQuestion != null) newQuestion.topicId else resumeData?.topicId

    val channel: String?
        get() = if (newQuestion != null) newQuestion.transferMemoryInfo else resumeData?.transferMemoryInfo

    val extra: String?
        get() = if (newQuestion != null) newQuestion.uSupplement else resumeData?.uSupplement
}
