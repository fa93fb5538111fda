/*
 * Holds like or dislike state for the current message and reports it to the chat session. Call
 * setCurrentMessage first; until then, or while its value is null, like and dislike only show a
 * toast. Otherwise the state flow updates before the session call, and the call is skipped when
 * the session flow holds no session.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcFeedbackStatus
import com.bririlin.qc.api.QcSessionVModel
import com.alrivik.chat_native.contentview.data_model.ChatQAModel
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class FeedbackController(
    private val sessionVModel: ChatSessionViewModel
) {

    /**
     * Starts as CANCEL, and it is nullable because setFeedbackStatus accepts null.
     */
    private val feedbackState = MutableStateFlow<QcFeedbackStatus?>(QcFeedbackStatus.CANCEL)
    val feedbackFlow: StateFlow<QcFeedbackStatus?> = feedbackState.asStateFlow()

    private var currentMessage: ChatQAModel? = null

    fun setCurrentMessage(model: ChatQAModel?) {
        currentMessage = model
    }

    private fun sendFeedback(status: QcFeedbackStatus, callback: QcSessionVModel.FeedbackCallback? = null) {
        currentMessage?.value?.let { qaPair ->
            setFeedbackStatus(status)
            // When no session is present, the local status has still changed but nothing is sent.
            sessionVModel.getSessionFlow().value?.feedback(
                qaPair.requestId,
                status,
                callback
            )
        }
    }

    fun cancelFeedback() {
        sendFeedback(QcFeedbackStatus.CANCEL)
    }

    fun dislike() {
        // The toast shows even when no feedback is sent.
        ToastManager.getInstance().showToast("感谢反馈，我们会努力改进~", 0)
        sendFeedback(QcFeedbackStatus.DISLIKE)
    }

    fun like() {
        ToastManager.getInstance().showToast("感谢你的认可~", 0)
        sendFeedback(QcFeedbackStatus.LIKE)
    }

    fun setFeedbackStatus(status: QcFeedbackStatus?) {
        feedbackState.value = status
    }
}
