package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownExtensionVM
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.WriterState

/**
 * Pairs the answer text with whether it is complete, as [RenderPairCollector] reads them: the
 * writer state or the widget's shared completed flag can mark it complete.
 */
class WriterStateTransform(
    private val markdownVM: MarkDownExtensionVM
) : suspend (String?, WriterState) -> Pair<String?, Boolean> {
    override suspend fun invoke(content: String?, state: WriterState): Pair<String?, Boolean> {
        return Pair(content, state == WriterState.COMPLETE || markdownVM.isComplete.get())
    }
}
