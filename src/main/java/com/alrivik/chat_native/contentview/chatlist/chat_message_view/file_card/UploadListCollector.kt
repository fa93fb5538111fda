/*
 * Lays out the image card for each non-empty upload result list and, when the chat request is in
 * its error state, sets up an error icon. More than one result shows the recycler view and hides
 * the single-image container, and exactly one result does the reverse. The matching handler then
 * fills in the content. In the error branch, the error type and service codes decide whether
 * setupErrorIvForView is called and which flag it gets.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import app.chat.util.hide
import app.chat.util.show
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel
import com.alrivik.chat_native.contentview.data_model.QcUploadResultData
import kotlinx.coroutines.flow.FlowCollector

internal class UploadListCollector(
    private val view: ImageCardSendChatMessageView,
    private val model: FileCardSendChatMessageViewModel,
) : FlowCollector<List<QcUploadResultData>?> {

    override suspend fun emit(value: List<QcUploadResultData>?) {
        val uploadList = value
        if (!uploadList.isNullOrEmpty()) {
            if (uploadList.size > 1) {
                view.rvImageRecyclerView.show()
                view.ivSingleContainer.hide()
                view.handleMultipleImages(uploadList, model)
            } else {
                view.rvImageRecyclerView.hide()
                view.ivSingleContainer.show()
                view.handleSingleImage(uploadList, model)
            }

            // Set after every non-empty list, whatever the error state.
            view.isLoading = true

            // Only the ERROR main state leads to icon setup. An error type other than the three
            // checked below, with a non-audit errorCode, sets up no icon.
            if (model.chatQA.state.value.mainState == QcQAUIState.MainState.ERROR) {
                val qa = model.chatQA

                val qaState = qa.data
                val qaError = qaState.error
                if (qaError?.type == QcQARequestErrorType.HTTP_ERROR) {
                    // Counts the view model's current uploadResults rather than the emitted list.
                    // A null value counts as zero, so the card is treated as single.
                    val isSingle = (model.uploadResults.value?.size ?: 0) <= 1
                    view.setupErrorIvForView(isSingle, model, false)
                } else if (qaState.errorCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
                    val isSingle = (model.uploadResults.value?.size ?: 0) <= 1
                    view.setupErrorIvForView(isSingle, model, true)
                } else if (qaError?.type == QcQARequestErrorType.PREPARE_ERROR) {
                    // For PREPARE_ERROR, the error's own service code decides the third argument:
                    // true for the audit code, false for anything else.
                    if (qaError?.serviceCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
                        val isSingle = (model.uploadResults.value?.size ?: 0) <= 1
                        view.setupErrorIvForView(isSingle, model, true)
                    } else {
                        val isSingle = (model.uploadResults.value?.size ?: 0) <= 1
                        view.setupErrorIvForView(isSingle, model, false)
                    }
                }
            }
        }
    }

}
