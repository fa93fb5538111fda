/*
 * Holds one stored question-and-answer record that combines service fields with local-only state
 * (the local-prefixed fields), and turns it into short text summaries or into the QcQAUnit used by
 * the API layer. toApiBean copies the request questions into new QcQuestion objects, converts
 * status, agent-type and error-step strings through extension helpers, and folds the service error
 * code and message into the request error detail.
 */
package app.chat.element

import app.chat.model.ChatMessage
import app.chat.model.ClassRegistry
import app.chat.model.ErrorPair
import app.chat.model.QcQuestion
import app.qa.QcResponseCommunication
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcQAUnit
import com.bririlin.qc.api.QcSyncState
import com.bririlin.qc.net.iframePath
import com.bririlin.qc.repo.bean.LocalStatus
import com.bririlin.qc.utils.truncate

/**
 * Only sessionId and requestId are required; every other field may be null, so each reader below
 * defaults or propagates null.
 */
data class QcQABean(
    val sessionId: String,
    val requestId: String,
    val uid: String?,
    val userType: String?,
    val id: Long?,
    val pos: String?,
    val requestMessages: List<QcQuestion>?,
    val responseMessages: List<ChatMessage>?,
    val responseStatus: String?,
    val requestTimestamp: Long?,
    val responseTimestamp: Long?,
    val requestFrom: String?,
    val scene: String?,
    val subScene: String?,
    val updateTimestamp: Long?,
    val createTimestamp: Long?,
    val auditInfo: String?,
    val feedback: String?,
    val metaInfo: String?,
    val errorCode: Long?,
    val errorMsg: String?,
    val serviceErrorCode: String?,
    val serviceErrorMsg: String?,
    val sendRetryCount: Long?,
    val serviceEvent: String?,
    val communicationResId: Long?,
    val disconnectSignal: Long?,
    val responseAgentType: String?,
    val localSceneParam: String?,
    val aiToolScene: String?,
    val uSupplement: String?,
    val transferMemoryInfo: String?,
    val localOriginInputText: String?,
    val localPrepareType: String?,
    val localRequestStatus: String?,
    val localRequestErrorCode: Long?,
    val localRequestErrorStep: String?,
    val localCreateTime: Long?,
    val localViewExt: String?,
    val localEx: String?,
    val localStatus: LocalStatus?,
    val localSyncStatus: QcSyncState?,
    val localRequestAgentType: String?,
    val topicId: String?,
    val sessionType: Int?,
    val uploadTaskId: String?,
    val uploadStatus: Long?,
    val originReqId: String?,
    val originSessionId: String?,
    val bizData: String?,
    val chatEntry: String?,
) {

    /**
     * Short "|"-separated summary: truncated request id, status, message counts and the first question text.
     */
    fun buildSummary(): String {
        // The first question with the TEXT mime type is used. When there is none, or the list is
        // null, the value is null and the template prints the word "null".
        val firstQuestionTxt = requestMessages
            ?.find { it.mimeType == QcMimeType.TEXT.type }
            ?.content
            ?.truncate(4)
        val requestIdFormat = requestId.truncate(6)
        // Both counts fall back to 0, so a null list and an empty list produce the same summary.
        val requestMessageCount = requestMessages?.size ?: 0
        val responseMessageCount = responseMessages?.size ?: 0
        // Fields appear in this order: request id, local request status, question count, answer
        // count, first question text. A missing status prints as "null".
        return "$requestIdFormat|${localRequestStatus}|$requestMessageCount|$responseMessageCount|$firstQuestionTxt"
    }

    /**
     * Like [buildSummary], additionally with the agent type and the first matching response text.
     */
    fun buildDebugSummary(): String {
        // The answer text comes from the first response whose type equals iframePath, not from a
        // TEXT mime-type match as on the question side.
        val firstRespTxt = responseMessages
            ?.find { it.type == iframePath }
            ?.content
            ?.truncate(4)
        val responseMessageCount = responseMessages?.size ?: 0
        val firstQuestionTxt = requestMessages
            ?.find { it.mimeType == QcMimeType.TEXT.type }
            ?.content
            ?.truncate(4)
        val requestMessageCount = requestMessages?.size ?: 0
        val requestIdFormat = requestId.truncate(6)
        // Semicolons separate the fields here, and questions and answers are grouped as
        // q:[count:text] and a:[count:text].
        return "$requestIdFormat;$localRequestStatus;$responseAgentType;q:[$requestMessageCount:$firstQuestionTxt];a:[$responseMessageCount:$firstRespTxt]"
    }

    fun toApiBean(isFeedbackPanelOpened: Boolean): QcQAUnit {
        // An ErrorPair is built when either the code or the message is present, so a message
        // without a code is still passed on; when both are null the detail is null.
        val serviceError = if (serviceErrorCode != null || serviceErrorMsg != null) {
            ErrorPair(
                serviceErrorCode,
                serviceErrorMsg
            )
        } else {
            null
        }
        // Feedback is looked up in ClassRegistry only when it is non-null. dbData keeps this
        // record itself, so callers can still reach every field that the unit does not map.
        return QcQAUnit(
            requestId,
            requestAgentType = this.localRequestAgentType.toRequestAgentType(),
            questions = this.requestMessages?.map {
                // Each question is rebuilt field by field into a new QcQuestion, and a null
                // request list stays null.
                app.chat.model.QcQuestion(it.content, it.mimeType, it.action, it.status, it.role, it.metaData)
            },
            sceneParam = this.localSceneParam,
            scene = this.scene,
            subScene = this.subScene,
            from = this.requestFrom,
            answers = this.responseMessages,
            serviceCreateTimestamp = this.createTimestamp,
            serviceUpdateTimestamp = this.updateTimestamp,
            localCreateTimestamp = this.localCreateTime,
            servicePagePos = this.pos,
            requestStatus = this.localRequestStatus.toMainState(),
            error = toErrorInfo(this.localRequestErrorCode, detail = serviceError)?.let {
                // Whatever toErrorInfo returns is copied field by field into a RequestError; if it
                // returns null, error is null.
                app.chat.model.RequestError(it.type, it.code, it.serviceCode, it.message, it.detail)
            },
            errorStep = this.localRequestErrorStep?.toErrorStep(),
            feedbackStatus = if (this.feedback == null) null else ClassRegistry.toFeedbackStatus(this.feedback),
            responseCommunication = QcResponseCommunication(this.communicationResId, this.disconnectSignal, 0L),
            topicId = this.topicId,
            dbData = this,
            aiToolScene = this.aiToolScene,
        )
    }
}
