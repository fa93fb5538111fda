/*
 * Reacts to each question state of a chat card by starting or stopping TTS, then stores that state
 * on the view model. An answer card entering RECEIVING starts TTS only if its bound request state
 * is still PREPARE, and it raises the shared flag. A question card entering SENDING stops all
 * sessions.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.util.Log
import com.bririlin.kmp.base.tts.ChatTTSManager
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.data_model.QuestionStateInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class InitTtsFlowCollector(private val viewModel: BaseChatMessageViewModel, private val needPlayWhenSwitchActiveState: Ref.BooleanRef) : FlowCollector<QuestionStateInfo> {

    override suspend fun emit(state: QuestionStateInfo) {
        handleState(state)
    }

     suspend fun handleState(state: QuestionStateInfo) {
        with(viewModel) {
            if (metaData.entity.getCardType() == CardType.ANSWER) {
                // Auto-start TTS only when the answer begins receiving for a freshly prepared request
                if (getMainState() != QcQAUIState.MainState.RECEIVING
                    && state.state == QcQAUIState.MainState.RECEIVING
                ) {
                    // The request state is read when each state arrives, so it reflects the
                    // request as it is now.
                    val requestState = chatQA.entity.getQAUIStateModel().getRequestState().value
                    if (requestState == QcQAUIState.MainState.PREPARE) {
                        autoStartTtsIfNeed()
                        // InitTtsStateCollector reads this flag and retries the auto start when
                        // the enabled flow later emits true.
                        needPlayWhenSwitchActiveState.element = true
                    } else {
                        Log.w("ChatMessageViewModel", "skip autoStartTTS, bindRequestState=$requestState")
                    }
                }
            } else if (metaData.entity.getCardType() == CardType.QUESTION) {
                // A new question is being sent: stop any running TTS sessions
                if (getMainState() != QcQAUIState.MainState.SENDING && state.state == QcQAUIState.MainState.SENDING) {
                    ChatTTSManager.stopAllSessions()
                }
            }
            if (state.state.isFinish()) {
                needPlayWhenSwitchActiveState.element = false
            }
            // The state is stored last because the transition checks above compare against the
            // previous state. Storing it first would hide every transition.
            setMainState(state.state)
        }
    }
}
