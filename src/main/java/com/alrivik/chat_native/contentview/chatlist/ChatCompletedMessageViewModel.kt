/*
 * A message view model for finished answers: it starts in the COMPLETE render state, rebuilds TTS
 * after each reset, and adds an overridable hook for audit errors on top of the base error
 * handling.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcQARequestServiceErrorCode
import kotlinx.coroutines.CoroutineScope

abstract class ChatCompletedMessageViewModel(
    scope: CoroutineScope,
    qaContainer: ChatQAContainerViewModel,
    metadata: ChatMessageContext,
    chatQA: ChatListViewModelContract,
) : BaseChatMessageViewModel(
    scope,
    qaContainer,
    metadata,
    chatQA
) {
    init {
        renderState = RenderState.COMPLETE
    }

    override fun isShareUnsupported(): Boolean {
        // Any error makes this return false; with no error it returns whatever allMessagesSettled
        // reports, since and(true) leaves that value unchanged.
        if (hasNoError() == false) {
            return false
        }
        return (qaContainer.allMessagesSettled()).and(true)
    }

    override fun resetTtsSession() {
        super.resetTtsSession()
        // TTS is set up again only after the base reset has run, so a fresh session is ready once
        // the old one is cleared.
        initTts()
    }

    /**
     * Does nothing by default; subclasses override it to react to audit rejections.
     */
    open fun handleAuditError() {
    }

    override fun onErrorReceived() {
        super.onErrorReceived()
        // The base handling always runs first, and the hook fires only for ERROR_AUDIT.
        if (chatQA.data.errorCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
            handleAuditError()
        }
    }
}
