/*
 * Backs a finished chat reply card: it reports link clicks and builds its long-press menu from the
 * error kept with its content. Each call reads the inherited content state flow afresh, so results
 * follow the last published message data.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import app.bridge2.AiOfficeManagerProvider
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.alrivik.chat_native.contentview.chatlist.CompletedChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.MessageData2
import com.alrivik.chat_native.contentview.chatlist.ResourceFileItem
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import kotlinx.coroutines.CoroutineScope

class ReportableMessageViewModel(
    scope: CoroutineScope,
    qaContainer: ChatQAContainerViewModel,
    metaData: ChatMessageContext,
    chatQA: ChatListViewModelContract
) : CompletedChatMessageViewModel(scope, qaContainer, metaData, chatQA), ResourceFileItem {

    /**
     * Reports the query and link with the request id that is current in the QA UI state when the
     * click happens.
     */
    fun sendFeedback(query: String, url: String) {
        qaContainer.getChatContext().questionReporter
            .statLinkClick(chatQA.qaUiState.requestId, query, url)
    }

    override fun getMenuItems(): List<MsgMenuType> {
        // Only an audit service error drops SHARE; no error, another error or null content gets
        // SHARE, COPY and DELETE.
        return (if ((contentStateFlow.value as MessageData2?)?.messageExtTag?.error?.type == QcQARequestErrorType.SERVICE_ERROR
            && (contentStateFlow.value as MessageData2?)?.messageExtTag?.error?.serviceCode == QcQARequestServiceErrorCode.ERROR_AUDIT
        ) {
            listOf(
                MsgMenuType.COPY,
                MsgMenuType.DELETE
            )
        } else {
            listOf(
                MsgMenuType.SHARE,
                MsgMenuType.COPY,
                MsgMenuType.DELETE,
            )
        }).toMutableList().apply {
            // In debug mode the two debug entries go last, e.g. COPY, DELETE, DEBUG_MSG,
            // RECONNECT_TEST for an audit error.
            if (AiOfficeManagerProvider.getInstance().isDebugMode) {
                add(MsgMenuType.DEBUG_MSG)
                add(MsgMenuType.RECONNECT_TEST)
            }
        }
    }

    override fun getKey(): String {
        return (contentStateFlow.value as MessageData2?)?.content ?: ""
    }

}
