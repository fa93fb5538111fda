/*
 * Toggles text-to-speech for one chat message. Current playback is stopped and any session cleared
 * first, and the playing flag is stored under the message's request id. The content becomes plain
 * text (markdown blocks go through the custom block handler) and is then formatted. Only when the
 * prior status was IDLE or COMPLETE is a session set up, given the text and started.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.kmp.base.tts.ChatTTSManager
import com.bririlin.kmp.base.tts.TTSSession
import com.bririlin.kmp.base.tts.TtsTextFormatter
import com.alrivik.chat.trace.TraceLogger
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.MarkdownEditHelper
import com.alrivik.ui.toast.ToastManager
import playback.TtsPlaybackController

class OnTtsClickCoroutine(private val viewModel: BaseChatMessageViewModel) {
    suspend fun run() {
        val ttsStatus = viewModel.ttsStatus
        val ttsSession: TTSSession? = viewModel.getTtsSession()
        TraceLogger.log(
            "ChatMessageViewModel",
            "onTTSClick: ttsStatus=$ttsStatus isSessionActive=${ttsSession?.isActive()} ttsSession=${viewModel.getTtsSession()?.sessionId() ?: "null"} $viewModel"
        )

        // Any other status makes this click a stop, which the stop and clear steps below already
        // carry out.
        val shouldPlay = viewModel.ttsStatus == TTSStatus.IDLE || viewModel.ttsStatus == TTSStatus.COMPLETE
        viewModel.ttsAutoPlay = !shouldPlay
        ToastManager.getInstance().dismiss()

        // Runs on both paths, so a stop click has nothing left to do after the checks below.
        ChatTTSManager.stopPlaying()
        if (viewModel.getTtsSession() != null) {
            viewModel.setTtsSession(null)
        }
        viewModel.bizContext.ttsStateStore().updatePlaying(viewModel.chatQA.message().requestId, shouldPlay)

        // 按语义分支：markdown 走自定义 handler，其他走纯文本预处理
        val raw = viewModel.getContentState().value?.content
        val text = if (viewModel is MarkDownMessageViewModel) {
            MarkdownEditHelper.toPlainText(raw.orEmpty()) { s -> convertTextForTts(viewModel, s) }
        } else {
            raw.orEmpty()
        }

        val processedText = TtsTextFormatter.format(text.orEmpty())
        // Blank text shows a toast and returns on either path, after playback has already been
        // stopped.
        if (processedText.isBlank()) {
            ToastManager.getInstance().showCommonToast("该消息不支持语音朗读", 1)
            return
        }

        if (!shouldPlay) {
            return
        }
        viewModel.initTTSSessionIfNeed()

        viewModel.ttsLoading = false
        ToastManager.getInstance().showLoadingToast("正在生成语音朗读", 3000)
        // IDLE 或 COMPLETE 状态，开始播放
        viewModel.getTtsSession()?.setTriggerSource("click_tts")
        viewModel.getTtsSession()?.setText(processedText, true)

        viewModel.getTtsSession()?.let { TtsPlaybackController.start(it) }
    }
    companion object {
        fun convertTextForTts(model: BaseChatMessageViewModel, s: String): String {
            // Blank blocks map to an empty string; the cast holds because the only caller passes a
            // MarkDownMessageViewModel.
            return if (s.isNotBlank()) (model as MarkDownMessageViewModel).customBlockHandler.convertBlock(s) else ""
        }

    }
}
