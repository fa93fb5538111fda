/*
 * Toggles text-to-speech for a chat message on click. Every click stops all TTS sessions, drops
 * the current one and records the toggle in the request's TTS state holder. It then cleans the
 * message text and shows a toast if nothing speakable remains. Only when playback was idle or
 * complete does it create a session and synthesize the cleaned text.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.kmp.base.tts.ChatTTSManager
import com.bririlin.kmp.base.tts.MarkdownStreamingProcessor
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.TextCleaner
import com.alrivik.ui.toast.ToastManager
import ttstracking.TtsSessionTracker

/**
 * Casts to MarkDownMessageViewModel, so it must only run on markdown messages. Blank text skips
 * conversion and yields an empty string.
 */
private fun BaseChatMessageViewModel.toSpeechText(
    text: String,
): String = if (text.isNotBlank()) {
    (this as MarkDownMessageViewModel).getTextConverter().convert(text)
} else ""

private const val TAG = "ChatMessageViewModel"

internal suspend fun BaseChatMessageViewModel.handleTtsClick() {
    val currentStatus = getTtsStatus()
    val sessionActive = BaseChatMessageViewModel.getTtsSession(this)?.supportsStreaming()
    val sessionIdForLog = BaseChatMessageViewModel.getTtsSession(this)?.getSessionId() ?: "null"
    TraceLogger2.log(TAG, "onTTSClick: ttsStatus=$currentStatus isSessionActive=$sessionActive ttsSession=$sessionIdForLog $this")
    // Any other status, such as an ongoing playback, makes this click a stop rather than a start.
    val isReStart = getTtsStatus() == TTSStatus.IDLE || getTtsStatus() == TTSStatus.COMPLETE
    ttsPendingStart = !isReStart
    ToastManager.getInstance().dismiss()
    ChatTTSManager.stopAllSessions()
    // Clearing the stopped session lets initTtsSessionIfNeed build a fresh one below.
    ttsSession?.let {
        ttsSession = null
    }
    requestVModel.getTtsStateHolder().updateState(chatQA.getMessage().getRequestId(), isReStart)
    var content: String? = contentStateFlow.value?.content
    if (this is MarkDownMessageViewModel) {
        content = TextCleaner.clean(content.orEmpty()) { toSpeechText(it) }
    }
    val cleanMarkdown = MarkdownStreamingProcessor.cleanMarkdown(content.orEmpty())
    if (cleanMarkdown.isBlank()) {
        ToastManager.getInstance().showCommonToast("该消息不支持语音朗读", 1)
        return
    }
    // A stop click returns here, after sessions are already stopped. A blank message still shows
    // the toast above.
    if (!isReStart) return
    initTtsSessionIfNeed()
    isTtsSpeaking = false
    ToastManager.getInstance().showLoadingToast("正在生成语音朗读", 3000)

    // If no session was created, the safe calls skip synthesis and tracking.
    val ttsSessionNew = ttsSession
    ttsSessionNew?.setScene("click_tts")
    ttsSession?.synthesize(cleanMarkdown, true)
    ttsSession?.let {
        TtsSessionTracker.track(it)
    }
}
