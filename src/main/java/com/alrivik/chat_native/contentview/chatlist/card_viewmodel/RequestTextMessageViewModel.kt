/*
 * Shows one question message sent by the user in the chat list. It derives a resource caption from
 * the question's metadata JSON, offers menu actions chosen by the message's error state, and
 * passes link clicks and answer edits on to the QA container. The caption is recomputed from
 * contentStateFlow by a collector started at construction and is exposed read-only through
 * uiStateFlow.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import com.alibaba.fastjson.JSON
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.alrivik.chat_native.contentview.chatlist.AuthAgreementController
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatTitleProvider
import com.alrivik.chat_native.contentview.chatlist.CompletedChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.PlainTextMessage
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.report.ChatResultCardReporter
import app.bridge.ChatFeatureSwitch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RequestTextMessageViewModel(
    scope: CoroutineScope,
    qaContainer: ChatQAContainerViewModel,
    metaData: ChatMessageContext,
    chatQA: ChatListViewModelContract,
) : CompletedChatMessageViewModel(scope, qaContainer, metaData, chatQA), ChatTitleProvider, PlainTextMessage {

    /** The question's text as the user sent it. */
    override val text: String? get() = contentStateFlow.value?.content

    /**
     * Caption shown for the resources attached to a question, built only by buildResourceUi.
     */
    data class RequestResourceUiData(
        val displayText: String
    )

    /**
     * Null means no caption: the metadata is missing or unparsable, or the first resource has no
     * file name.
     */
    internal val uiState = MutableStateFlow<RequestResourceUiData?>(null)

    val uiStateFlow: StateFlow<RequestResourceUiData?> = uiState.asStateFlow()

    /**
     * The collector lives as long as scope, so each new content value replaces the caption. A null
     * content value clears it.
     */
    init {
        scope.launch {
            contentStateFlow.collect{ qaData ->
                uiState.value = parseRequestResource(qaData?.metaData)
            }
        }
    }

    /**
     * Any exception thrown while parsing is caught by runCatching and turns into null. The early
     * return also yields null when session_resource_scope is absent. For example,
     * {"session_resource_scope":{"resource_list":[{"file_name":" a.pdf "}],"resource_count":3}}
     * gives "a.pdf 共3项".
     */
    internal fun parseRequestResource(metaJson: String?): RequestResourceUiData? {
        return runCatching {
            val root = metaJson?.takeIf { it.isNotBlank() }?.let { JSON.parseObject(it) }
            val sessionScope = root?.getJSONObject("session_resource_scope") ?: return null
            val resourceList = sessionScope.getJSONArray("resource_list")
            val firstFileNameRaw = resourceList
                ?.takeIf { it.isNotEmpty() }
                ?.getJSONObject(0)
                ?.getString("file_name")
                ?.trim()
                .orEmpty()
            // fastjson's getIntValue yields 0 when the key is missing, so the count shown can be 0
            // even if a file name exists.
            val resourceCount = sessionScope.getIntValue("resource_count")
            buildResourceUi(firstFileNameRaw, resourceCount)
        }.getOrNull()
    }

    private fun buildResourceUi(fileNameRaw: String, resourceCount: Int): RequestResourceUiData? {
        // A missing or blank name hides the caption, even when resource_count is above zero.
        if (fileNameRaw.isBlank()) return null
        val displayText = "$fileNameRaw 共${resourceCount}项"
        return RequestResourceUiData(displayText = displayText)
    }

    /**
     * Feedback is turned off only for the request that the agreement matcher reports as a local
     * agreement QA.
     */
    override fun isFeedbackEnabled(): Boolean {
        val requestId = qaContainer.currentRequestId
        val matcher = AuthAgreementController.qaMatcher
        return !matcher.isLocalAgreementQa(requestId)
    }

    /**
     * Reports the click under the request id held in the list's UI state, not under
     * qaContainer.currentRequestId.
     */
    fun submitRequest(query: String, url: String):Unit{
        qaContainer.getChatContext().questionReporter.statLinkClick(chatQA.qaUiState.requestId,query,url)
    }

    override fun getMenuTypes(): List<MsgMenuType> {
        val m = mutableListOf<MsgMenuType>().apply {
            val messageExt = contentStateFlow.value?.messageExtTag
            // A service error with the audit code drops SHARE. Every other case, including no
            // error at all, gets SHARE, COPY, DELETE and MODIFY in that order.
            if(messageExt?.error?.type == QcQARequestErrorType.SERVICE_ERROR){
                if(contentStateFlow.value?.messageExtTag?.error?.serviceCode == QcQARequestServiceErrorCode.ERROR_AUDIT){
                    this += MsgMenuType.COPY
                    this += MsgMenuType.DELETE
                    this += MsgMenuType.MODIFY
                }else{
                    this += MsgMenuType.SHARE
                    this += MsgMenuType.COPY
                    this += MsgMenuType.DELETE
                    this += MsgMenuType.MODIFY
                }
            }else {
                this += MsgMenuType.SHARE
                this += MsgMenuType.COPY
                this += MsgMenuType.DELETE
                this += MsgMenuType.MODIFY
            }
        }.toMutableList()

        // When isToC() is true, the two debug entries are appended after the regular ones.
        if(ChatFeatureSwitch.appEnvForChat.isToC()){
            m += MsgMenuType.DEBUG_MSG
            m += MsgMenuType.RECONNECT_TEST
        }
        return m
    }

    /**
     * An empty string stands in when there is no content yet.
     */
    override fun getTitle(): String = contentStateFlow.value?.content ?: ""

    /**
     * A tap on the question of a tool scene opens the tool's editor on this QA's answer (the last
     * message of the container), where the answer is kept.
     */
    fun onSaveAnswer() {
        // The answer is taken as the last model in the container other than this one. If there is
        // none, the tap does nothing.
        val answer = qaContainer.modelsFlow.value.lastOrNull { it !== this } ?: return
        answer.onEditClick(ChatResultCardReporter.EditClickDisplayScene.ACTION_BAR)
    }
}
