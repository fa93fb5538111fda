/*
 * Holds the state of one question-and-answer request as an immutable value: its questions, its
 * answers, the request status and the error details with the step at which the error occurred. Two
 * properties are derived from these fields on every read: the first answer id and the service
 * error code. isRetryable combines the error step, the answer list and the error type into a retry
 * decision. Two summary methods flatten the unit into compact pipe-separated strings.
 */
package com.bririlin.qc.api

import app.qa.QcAttachment
import app.chat.model.QcQuestion
import app.qa.QcResponseCommunication
import app.chat.model.RequestError
import com.bririlin.qc.net.iframePath
import com.bririlin.qc.utils.truncate
import chat.ChatMessage

data class QcQAUnit(
    val requestId: String,
    val requestAgentType: QcRequestAgentType?,
    val questions: List<QcQuestion>?,
    val sceneParam: String?,
    val scene:String?,
    val subScene: String?,
    val from:String?,
    val fromDB : Boolean? = false, //本地来源标识
    val answers: List<QcAttachment>?,
    val serviceCreateTimestamp: Long? = null,
    val serviceUpdateTimestamp: Long? = null,
    val localCreateTimestamp: Long? = null,
    val servicePagePos: String? = null,
    val requestStatus: QcQAUIState.MainState,
    val error: RequestError? = null,
    val errorStep: QcQAUIState.ErrorStep? = null,
    val feedbackStatus: QcFeedbackStatus? = null,
    val responseCommunication: QcResponseCommunication? = null,
    val topicId: String? = null,
    val dbData:ChatMessage? = null,
    val aiToolScene:String? = null
) {
    /** The id of the answer message: the first answer that carries an id, null while none does. */
    val answerMessageId: String? get() = answers?.firstOrNull { !it.id.isNullOrEmpty() }?.id

    /**
     * This is the service code of the attached error, so it is null whenever error is null.
     */
    val errorCode:QcQARequestServiceErrorCode? get() {
        return error?.serviceCode
    }

    /**
     * Both conditions must hold. The error came before the receive step or no answers exist, and
     * its type is HTTP_ERROR or UNKNOWN_ERROR. For example, answers empty with HTTP_ERROR gives
     * true, while answers present with errorStep null gives false.
     */
    fun isRetryable() : Boolean {
        if (errorStep?.isBeforeReceive() == true || answers.isNullOrEmpty()) {
            if (error?.type == QcQARequestErrorType.HTTP_ERROR || error?.type == QcQARequestErrorType.UNKNOWN_ERROR) {
                return true
            }
        }
        return false
    }


    fun toShortSummary(): String {
        // This takes the first question whose mimeType matches the text type and shortens its
        // content. It stays null when there is no such question.
        val q = questions?.firstOrNull { it.mimeType == QcMimeType.TEXT.type }?.content?.truncate(4)

        // A null q is written into the template as the text "null".
        return "${requestId.truncate(6)}|" +
                "${requestStatus.type}|" +
                "${questions?.size ?: 0}|" +
                "${answers?.size ?: 0}|" +
                q
    }

    fun toDetailedSummary(): String {
        val q = questions?.firstOrNull { it.mimeType == QcMimeType.TEXT.type }?.content?.truncate(4)
        // the shortener is applied even when no matching answer content exists
        val a = (answers?.firstOrNull { it.type == iframePath }?.content).truncate(4)

        // Missing lists print -1 here but 0 in the short summary, so a null list can be told apart
        // from an empty one.
        return "${requestId.truncate(6)}|" +
                "${requestStatus.type}|" +
                "${error?.errorCodeText}|" +
                "q:[${questions?.size ?: -1}:$q]|" +
                "a:[${answers?.size ?: -1}:$a]"
    }
}
