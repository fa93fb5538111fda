/*
 * Runs automatic text-to-speech for one chat message. It resets a dead TTS session and skips
 * everything while the editor is in select-all. It then feeds each content snapshot from the
 * message's flow into streaming synthesis. Card blocks in markdown messages are turned into text
 * first. Playback starts only after the first snapshot reaches synthesis.
 */
package com.alrivik.chat_native.contentview.chatlist

import ttsplayback.TtsPlaybackController
import com.alrivik.chat.trace.TraceLogger
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.MarkdownEditHelper
import com.alrivik.chat_native.edit.ChatEditor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AutoStartTtsLambda(
    private val model: BaseChatMessageViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A session that is no longer alive is cleared before initialisation, so only a live
        // session or none reaches initTTSSessionIfNeed.
        BaseChatMessageViewModel.getTtsSession(model)
            ?.takeUnless { it.isAlive() }
            ?.let { BaseChatMessageViewModel.setTtsSession(model,null) }
        val editEvent = model.bizContext.chatEditor.eventFlow.value
        // Auto TTS does not run while the editor is in the select-all state
        if (editEvent == ChatEditor.EditEvent.EditEventSelectAll.SELECT_ALL) {
            return
        }
        BaseChatMessageViewModel.initTTSSessionIfNeed(model)
        var firstTTSSession = true
        BaseChatMessageViewModel.getTtsSession(model)?.apply {
            setScene( "auto_tts")
        }
        // Collection suspends here until the flow completes or the calling coroutine is cancelled.
        // A null snapshot or null content is skipped.
        model.contentStateFlow.collect { messageData ->
            val content = messageData?.content ?: return@collect
            // Checks the flow's current value, not the collected snapshot. When only a mounted
            // card changed, no synthesis is done.
            val isCardOnlyContentChanged = model.contentStateFlow.value?.messageExtTag?.isMountedCardOnly ?: false
            if(isCardOnlyContentChanged) {
                return@collect
            }
            model.setTtsAutoPlay(false)
            model.setTtsLoading(true)
            var messageContent = content
            var hasCustomBlock = false
            if (model is MarkDownMessageViewModel) {
                hasCustomBlock = model.customBlockHandler.hasCustomBlock
                // Custom card blocks are replaced by their rendered text, so synthesis receives
                // readable content.
                messageContent = MarkdownEditHelper.processMarkdown(messageContent) { text: String -> resolveCardText(model,text) }
            }
            // A markdown message with a custom block counts as complete whatever its status.
            val isComplete = hasCustomBlock || (MessageStatus.of(messageData.contentStatus) === MessageStatus.COMPLETE)
            TraceLogger.info("ChatMessageViewModel","processTTSSynthesis $hasCustomBlock isComplete: $isComplete messageContent: $messageContent")
            // Synthesis runs on the IO dispatcher, and collection waits for it before handling the
            // next snapshot.
            withContext(Dispatchers.IO) {
                BaseChatMessageViewModel.synthesizeStreamMarkdown(
                    model,
                    messageContent,
                    isComplete
                )
            }
            // Playback is started once, after the first chunk has been handed to synthesis
            if (firstTTSSession) {
                firstTTSSession = false
                BaseChatMessageViewModel.getTtsSession(model)?.let { TtsPlaybackController.play(it) }
            }
        }
    }

    private fun resolveCardText(model: BaseChatMessageViewModel, inputText: String): String {
        if (inputText.isNotBlank()) {
            // The cast holds because this is only reached from the MarkDownMessageViewModel
            // branch. Blank text yields an empty string.
            return (model as MarkDownMessageViewModel).customBlockHandler.renderCard(inputText)
        }
        return ""
    }

}
