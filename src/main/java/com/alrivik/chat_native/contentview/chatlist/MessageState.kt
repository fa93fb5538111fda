/*
 * Immutable snapshot of one chat message's UI state: render and QA state, separate statuses for
 * the plan, bar, content and thinking content, an async card signal and an optional QA error type.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQAUIState

data class MessageState(
    val renderState: RenderState,
    val qaState: QcQAUIState.MainState,
    val msgPlanStatus: MessageStatus,
    val msgBarStatus: MessageStatus,
    val msgContentState: MessageStatus,
    val msgThinkContentStatus: MessageStatus,
    val msgAsyncCardSignal: Long?,
    val qaErrorType:QcQARequestErrorType?
) {
    /**
     * EMPTY starts idle, with every status PROCESSING, a card signal of 0 and no error.
     */
    companion object {
        // A new instance is created on every access
        val EMPTY: MessageState
            get() = MessageState(
                RenderState.IDLE,
                QcQAUIState.MainState.IDLE,
                MessageStatus.PROCESSING,
                MessageStatus.PROCESSING,
                MessageStatus.PROCESSING,
                MessageStatus.PROCESSING,
                0,
                null
            )
    }
}
