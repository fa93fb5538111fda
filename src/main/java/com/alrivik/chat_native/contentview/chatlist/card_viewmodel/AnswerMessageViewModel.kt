/*
 * Backs an answer card in the chat list: it forwards search-result link clicks to the chat
 * context's result card reporter, tagged with this QA's request id, and supplies the card title
 * and long-press menu from the current content state. The menu depends on the error attached to
 * the current message, and debug-only entries are appended when the feature switch allows.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import app.bridge.ChatFeatureSwitch
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.CompletedChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatTitleProvider
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import kotlinx.coroutines.CoroutineScope

class AnswerMessageViewModel(
    scope: CoroutineScope,
    qaContainer: ChatQAContainerViewModel, role: ChatMessageContext, chatQA: ChatListViewModelContract
) : CompletedChatMessageViewModel(
    scope, qaContainer,
    role, chatQA
), ChatTitleProvider {

    /**
     * Records a click on a URL shown in an answer's search results, together with the query that
     * produced it.
     */
    fun reportSearchResult(
        query: String,
        url: String
    ) {
        qaContainer.getChatContext().resultCardReporter
            .reportOutputUrlClick(chatQA.data.requestId, query, url)
    }

    /**
     * The title is the current message content, or an empty string while no content state exists
     * yet.
     */
    override fun getTitle(): String {
        return contentStateFlow.value?.content ?: ""
    }

    override fun getMenuTypes(): List<MsgMenuType> {
        // Any error type other than SERVICE_ERROR, including no error or no content state, gets
        // the full SHARE, COPY, DELETE menu.
        val types = when (contentStateFlow.value?.messageExtTag?.error?.type) {
            QcQARequestErrorType.SERVICE_ERROR -> {
                when (contentStateFlow.value?.messageExtTag?.error?.serviceCode) {
                    // An audit service error drops SHARE, so an audited answer yields COPY, DELETE
                    // (plus the two debug entries when debug is on, four in total).
                    QcQARequestServiceErrorCode.ERROR_AUDIT -> {
                        listOf(MsgMenuType.COPY, MsgMenuType.DELETE)
                    }

                    else -> listOf(MsgMenuType.SHARE, MsgMenuType.COPY, MsgMenuType.DELETE)
                }
            }

            else -> listOf(MsgMenuType.SHARE, MsgMenuType.COPY, MsgMenuType.DELETE)
        }
        // The chosen list is copied to a mutable list before the debug items are appended.
        return types.toMutableList().apply {
            if (ChatFeatureSwitch.getInstance().isDebugEnabled()) {
                add(MsgMenuType.DEBUG_MSG)
                add(MsgMenuType.RECONNECT_TEST)
            }
        }
    }
}
