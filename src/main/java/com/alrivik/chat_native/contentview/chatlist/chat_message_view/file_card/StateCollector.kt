/*
 * Maps each emitted message state onto the image send card's uploading and error indicators. Once
 * isAtLast reports SENDING, both the single-image and the adapter uploading markers are hidden. In
 * the ERROR state the chat QA unit decides between setting up an error icon, audit or plain, and
 * leaving or clearing the indicators; any other state clears every error indicator.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.chatlist.MessageState
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel
import kotlinx.coroutines.flow.FlowCollector
import logging.ChatLogger
import app.chat.util.hide

internal class StateCollector(
    private val viewModel: FileCardSendChatMessageViewModel,
    private val view: ImageCardSendChatMessageView
) : FlowCollector<MessageState> {
    override suspend fun emit(state: MessageState) {
        val chatQA = viewModel.chatQA
        val qaUnit = chatQA.data
        state.qaState.toString()
        if (state.qaState.isAtLast(QcQAUIState.MainState.SENDING)) {
            view.hideSingleImageUploading()
            view.imageAdapter.hideUploading()
        }
        when (state.qaState) {
            QcQAUIState.MainState.ERROR -> {
                view.hideSingleImageUploading()
                // HTTP failure before any answer arrived, or an audit rejection
                if ((qaUnit.errorStep
                        ?.isBeforeReceive() == true || qaUnit.answers.isNullOrEmpty()) && qaUnit.error?.type == QcQARequestErrorType.HTTP_ERROR
                    || qaUnit.errorCode == QcQARequestServiceErrorCode.ERROR_AUDIT
                ) {
                    ChatLogger.log("ImageCardSendChatMessageView", "onError")
                    // Error icons are set up only while the view still reports loading; otherwise
                    // this branch leaves the indicators untouched.
                    if (view.isLoading) {
                        if (qaUnit.errorCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
                            val results = viewModel.uploadResults.value
                            // Elvis binds tighter than the comparison, so null results count as 0
                            // and give a single card; 1 result is single, 3 are not.
                            val isSingleCard: Boolean = results?.size ?: 0 <= 1
                            view.setupErrorIvForView(isSingleCard, viewModel, true)
                        } else {
                            val results = viewModel.uploadResults.value
                            // The same count rule as a negation: 2 or more results make a multi
                            // card, so false is passed for single; the final false marks a plain,
                            // non-audit error.
                            val isMultiCard = results?.size ?: 0 > 1
                            view.setupErrorIvForView(!isMultiCard, viewModel, false)
                        }
                    }
                } else if (qaUnit.error?.type == QcQARequestErrorType.PREPARE_ERROR) {
                    if (view.isLoading) {
                        if (qaUnit.error?.serviceCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
                            val results = viewModel.uploadResults.value
                            val isSingleCard: Boolean = results?.size ?: 0 <= 1
                            view.setupErrorIvForView(isSingleCard, viewModel, true)
                        } else {
                            val results = viewModel.uploadResults.value
                            val isMultiCard = results?.size ?: 0 > 1
                            view.setupErrorIvForView(!isMultiCard, viewModel, false)
                        }
                    }
                } else {
                    // Errors matching neither case clear every error indicator, single and
                    // adapter, audit and plain, and reset the audit flag.
                    view.ivSingleError.hide()
                    view.vSingleAuditError.hide()
                    view.singleAuditErrorVisible = false
                    view.imageAdapter.setErrorVisible(false)
                    view.imageAdapter.setAuditErrorVisible(false)
                }
            }
            else -> {
                if (state.qaState.isAtLast(QcQAUIState.MainState.SENDING)) {
                    view.hideSingleImageUploading()
                }
                view.ivSingleError.hide()
                view.vSingleAuditError.hide()
                view.singleAuditErrorVisible = false
                view.imageAdapter.setErrorVisible(false)
                view.imageAdapter.setAuditErrorVisible(false)
            }
        }
    }
}
