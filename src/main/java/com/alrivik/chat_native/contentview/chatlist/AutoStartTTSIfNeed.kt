/*
 * Reads a chat message aloud as its content arrives. It first drops a TTS session that cannot
 * stream, returns if the editor is not idle, and otherwise prepares the session. Each content
 * update is cleaned of markdown, with card references resolved to card text, and then sent to
 * synthesis. The player starts once, after the first synthesis.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.TextCleaner
import com.alrivik.chat_native.edit.EditController.EditState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ttsplayer.TTSPlayer

/**
 * Returns the content of the card with this sequence id, or an empty string for a blank id; the
 * receiver must be a MarkDownMessageViewModel or the cast throws.
 */
private fun BaseChatMessageViewModel.getCardText(cardSeq:String):String{
    if(cardSeq.isBlank()){
        return ""
    }else {
        val mView = this as MarkDownMessageViewModel
        return mView.markdownHandler.getCardContent(cardSeq)
    }
}

suspend fun BaseChatMessageViewModel.autoStartTTSIfNeed() {
    // 丢弃不支持流式合成的会话
    if(ttsSession?.supportsStreaming() == false) ttsSession = null
    if (bizContext.editHelper.state.value != EditState.IdleState) {
        bizContext.editHelper.state.value.toString()
        return
    }

    initTTSSessionIfNeed()
    var ttsStarted = false
    ttsSession?.setScene("auto_tts")
    contentStateFlow.collect { contentState ->
        val content = contentState?.content ?: return@collect
        // Messages that hold only a mounted card are not read aloud.
        if (contentStateFlow.value?.messageExtTag?.isMountedCardOnly == true) return@collect
        setTtsPendingStart(false)
        setTtsSpeaking(true)
        var isStreaming = false
        val textContent = content.let {
            if (this is MarkDownMessageViewModel) {
                isStreaming = markdownHandler.hasStreamingBlocks()
                return@let TextCleaner.clean(it){ content ->
                    this.getCardText(content)
                }
            }
            return@let content
        }

        // The text counts as complete if any markdown block is still streaming, or if the message
        // status maps to COMPLETE.
        val isComplete =
            isStreaming || MessageStatus.fromStatus(contentState.contentStatus) == MessageStatus.COMPLETE

        TraceLogger2.log(
            "ChatMessageViewModel",
            "processTTSSynthesis $isStreaming isComplete: $isComplete messageContent: $textContent"
        )

        // Synthesis runs on the Default dispatcher, and collection waits for it before taking the
        // next update.
        withContext(Dispatchers.Default) {
            synthesizeStreamMarkdown(textContent, isComplete)
        }
        // 只在第一次合成后开始播放
        if (!ttsStarted) {
            ttsStarted = true
            ttsSession?.let { TTSPlayer.start(it) }
        }
    }
}
