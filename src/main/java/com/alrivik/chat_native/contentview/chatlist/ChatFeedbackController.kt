/*
 * Tracks like, dislike and cancel feedback for one QA item at a time. The caller sets the item
 * with setCurrentQA first. onLike, onDislike and resetFeedback all go through submitFeedback,
 * which does nothing unless that item holds data. When it does, the status is published on
 * feedbackStatus and sent with the request id to the session read from sessionVModel's flow.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcFeedbackStatus
import com.bririlin.qc.api.QcSessionVModel
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ChatFeedbackController(private val sessionVModel: ChatSessionViewModel) {

    /**
     * Starts at CANCEL, meaning no feedback yet; the nullable type lets updateFeedbackStatus set
     * it to null.
     */
    private val feedbackState = MutableStateFlow<QcFeedbackStatus?>(QcFeedbackStatus.CANCEL)
    val feedbackStatus = feedbackState.asStateFlow()
    private var currentQA: QcQaStateHolder? = null

    fun setCurrentQA(qa: QcQaStateHolder?) {
        currentQA = qa
    }

    fun updateFeedbackStatus(status: QcFeedbackStatus?) {
        feedbackState.value = status
    }

    private fun submitFeedback(status: QcFeedbackStatus, extra: QcSessionVModel.FeedbackExtra? = null) {
        // When the session flow holds null, nothing is sent, but the local status still changes.
        currentQA?.data?.let { qa ->
            updateFeedbackStatus(status)
            (sessionVModel.getSessionFlow().value as ChatSession?)?.feedback(qa.requestId, status, extra)
        }
    }

    /**
     * 重置反馈
     */
    fun resetFeedback() {
        submitFeedback(QcFeedbackStatus.CANCEL)
    }

    fun onDislike() {
        ToastManager.getInstance().showToast("感谢反馈，我们会努力改进~", 0)
        submitFeedback(QcFeedbackStatus.DISLIKE)
    }

    fun onLike() {
        ToastManager.getInstance().showToast("感谢你的认可~", 0)
        submitFeedback(QcFeedbackStatus.LIKE)
    }

}
