/*
 * Base for chat message view models whose answer is already complete. Each instance starts in
 * RenderState.COMPLETE, re-initialises TTS after it is released, and sends audit errors to an
 * overridable hook.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcQARequestServiceErrorCode
import kotlinx.coroutines.CoroutineScope

abstract class CompletedChatMessageViewModel(
    scope: CoroutineScope,
    qaContainer: ChatQAContainerViewModel,
    metadata: ChatMessageContext,
    chatQA: ChatListViewModelContract,
) : BaseChatMessageViewModel(scope, qaContainer, metadata, chatQA) {

    init {
        setRenderState(RenderState.COMPLETE)
    }

    override fun onTtsRelease() {
        super.onTtsRelease()
        initTTS()
    }

    open fun handleAuditError() {}

    override fun onError() {
        super.onError()
        if (chatQA.data.errorCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
            handleAuditError()
        }
    }

    override fun isShareBlocked(): Boolean {
        // Sharing is blocked only for a message without error, and then only when the container
        // reports everything selectable.
        return if (!isNotError()) false
        else qaContainer.isAllSelectable()
    }

}
