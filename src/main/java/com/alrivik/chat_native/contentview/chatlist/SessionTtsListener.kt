/*
 * Passes TTS engine callbacks to a chat message view model. A synthesizer error resets the status
 * to IDLE, shows a failure toast, stops flow recording, and stops and clears the session in the
 * view model's scope. Player callbacks are mapped onto TTSStatus, and completion ends the session.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.widget.Toast
import com.bririlin.kmp.base.tts.TTSPlayerStatus
import com.bririlin.kmp.base.tts.TTSSynthesizerStatus
import com.bririlin.kmp.base.tts.TtsListener
import com.uc.sdk.ulog.ULog
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.launch
import ttsflow.ChatTtsFlowLevelHelper

class SessionTtsListener(private val viewModel: BaseChatMessageViewModel) : TtsListener {

    override fun onSynthesizerStatusChanged(status: TTSSynthesizerStatus) {
        val session = viewModel.getTtsSession()
        ULog.i(
            "ChatMessageViewModel",
            "TTSSession  onSynthesizerStatusChanged ${session?.sessionId} status: $status"
        )
        if (status == TTSSynthesizerStatus.SYNTHESIZING) {
            viewModel.applyTtsStatus(TTSStatus.SYNTHESIZING)
        } else if (status == TTSSynthesizerStatus.ERROR) {
            if (viewModel.getTtsStatus() == TTSStatus.PLAYING) {
                // An error during playback is ignored once the session reports that synthesis is
                // complete.
                if (viewModel.getTtsSession() == null || !viewModel.getTtsSession()!!
                        .isSessionSynthesisComplete()
                ) {
                    viewModel.applyTtsStatus(TTSStatus.IDLE)
                    viewModel.setCurrentTtsStatus(TTSStatus.IDLE)
                    ToastManager.getInstance().showToast("生成语音朗读失败", Toast.LENGTH_SHORT)
                    viewModel.getTtsSession()?.let { ChatTtsFlowLevelHelper.stopFlowRecord(it) }
                    // The session is read again inside the coroutine, so the session that is
                    // current when it runs is the one stopped and cleared.
                    viewModel.scope.launch {
                        viewModel.getTtsSession()?.stop()
                        viewModel.setTtsSession(null)
                    }
                }
            } else if ((viewModel.getTtsStatus() == TTSStatus.SYNTHESIZING || viewModel.getTtsStatus() == TTSStatus.IDLE) && viewModel.getTtsSession() != null) {
                // In SYNTHESIZING or IDLE the reset happens only when a session exists. In any
                // other status the error is ignored.
                viewModel.applyTtsStatus(TTSStatus.IDLE)
                viewModel.setCurrentTtsStatus(TTSStatus.IDLE)
                ToastManager.getInstance().showToast("生成语音朗读失败", Toast.LENGTH_SHORT)
                ChatTtsFlowLevelHelper.stopFlowRecord(viewModel.getTtsSession()!!)
                viewModel.scope.launch {
                    viewModel.getTtsSession()?.stop()
                    viewModel.setTtsSession(null)
                }
            }
        }
    }

    override fun onPlayerStatusChanged(status: TTSPlayerStatus) {
        val ttsStatus: TTSStatus
        // Any playing status maps to PLAYING and dismisses a shown toast. Every status that is
        // neither playing nor COMPLETE becomes IDLE.
        if (status.isPlaying()) {
            ttsStatus = TTSStatus.PLAYING
            ToastManager.getInstance().dismiss()
        } else if (status == TTSPlayerStatus.COMPLETE) {
            ttsStatus = TTSStatus.COMPLETE
        } else {
            ttsStatus = TTSStatus.IDLE
        }
        // The status is stored first. The view model's stored value is then passed on, so the
        // change callback and the applied state see the same value.
        viewModel.setTtsStatusInternal(ttsStatus)
        viewModel.onTtsStatusChanged(viewModel.getTtsStatus())
        viewModel.applyTtsStatus(viewModel.getTtsStatus())
        val session = viewModel.getTtsSession()
        ULog.i(
            "ChatMessageViewModel",
            "TTSSession onPlayerStatusChanged ${session?.sessionId} status: $status isPlaying=${status.isPlaying()}"
        )
        // Completion ends the session only after COMPLETE has been applied and logged.
        if (status == TTSPlayerStatus.COMPLETE) {
            viewModel.stopCurrentTtsSession()
        }
    }
}
