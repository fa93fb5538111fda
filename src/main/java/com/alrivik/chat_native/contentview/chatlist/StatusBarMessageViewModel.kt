/*
 * Status bar message view model that limits copying and, on text-to-speech release, resets the
 * status bar to a loading state chosen by answer mode.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcAnswerMode
import com.bririlin.qc.api.QcQAUIState
import kotlinx.coroutines.CoroutineScope

open class StatusBarMessageViewModel(scope: CoroutineScope,
    qaContainer: ChatQAContainerViewModel,
    metadata: ChatMessageContext,
    chatQA: ChatListViewModelContract
) : BaseChatMessageViewModel(scope, qaContainer, metadata, chatQA) {

    override fun canCopy(): Boolean {
        val state = chatQA.qaUiState.data
        // Copying is refused when the error happened before receiving or the audit check reports
        // empty; a null errorStep passes this check.
        if (state.errorStep?.isBeforeReceive() == true || isAuditEmpty(state)) {
            return false
        }

        return true
    }

    override fun onTtsRelease() {
        super.onTtsRelease()
        val mainState = messageStateFlow.value.qaState
        // An errored message keeps its current status bar instead of showing loading again.
        if (mainState == QcQAUIState.MainState.ERROR) {
            return
        }
        // 设置loading 状态
        answerDelegate.customStatusBarStateFlow.value =
            CustomStatusBarState(
                icon = when (getAnswerMode()) {
                    // Only DS gets the DS animation; DRS uses the normal animation but still gets
                    // its own text, and other modes get empty text.
                    QcAnswerMode.DS -> StatusBarIcon.DS_LOADING_LOTTIE
                    else -> StatusBarIcon.NORMAL_LOADING_LOTTIE
                },
                characters = when (getAnswerMode()) {
                    QcAnswerMode.DS -> "问题分析中..."
                    QcAnswerMode.DRS -> "开始思考..."
                    else -> ""
                },
                displayLoading = true,
                endImg = EndImg.HIDE,
                null,
                null,
                false,
                false,
                false,
                null
            )
    }
}
