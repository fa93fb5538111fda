/*
 * Message view model for answers with a thinking phase. After TTS release, unless the answer is in
 * the error state, it shows a loading status bar whose icon and text depend on the answer mode.
 * Interaction is limited based on the answer's error step and retry state.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcAnswerMode
import com.bririlin.qc.api.QcQAUIState
import kotlinx.coroutines.CoroutineScope

open class ThinkingMessageViewModel(
    scope: CoroutineScope,
    qaContainer: ChatQAContainerViewModel,
    metadata: ChatMessageContext,
    chatQA: ChatListViewModelContract,
) : BaseChatMessageViewModel(scope, qaContainer, metadata, chatQA) {

    // Unless the answer is in the error state, show the loading status bar for the current answer mode
    override fun onTtsRelease() {
        super.onTtsRelease()
        if (messageStateFlow.value.qaState == QcQAUIState.MainState.ERROR) {
            return
        }
        // DS mode gets the DS lottie with its own text. DRS gets the normal lottie with its own
        // text. Any other mode gets the normal lottie and empty text.
        answerDelegate.customStatusBarStateFlow.value = CustomStatusBarState(
            when (getAnswerMode()) {
                QcAnswerMode.DS -> StatusBarIcon.DS_LOADING_LOTTIE
                else -> StatusBarIcon.NORMAL_LOADING_LOTTIE
            },
            when (getAnswerMode()) {
                QcAnswerMode.DS -> "问题分析中..."
                QcAnswerMode.DRS -> "开始思考..."
                else -> ""
            },
            true,
            EndImg.HIDE,
            null,
            null,
            false,
            false,
            false,
            null
        )
    }

    override fun isInteractive(): Boolean {
        val answer = chatQA.data
        val step = answer.errorStep
        // Interactive only if the answer is not retryable and there is no error step or it is not
        // before receive. For example, an error step before receive yields false.
        return (step == null || !step.isBeforeReceive()) && !answer.isRetryable()
    }
}
