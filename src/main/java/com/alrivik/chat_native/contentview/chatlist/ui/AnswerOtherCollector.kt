/*
 * Triggers the shell's receiving vibration on each Boolean emission unless the model is a
 * RenderingViewModel; the emitted value itself is ignored.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.MessageData2
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.RenderingViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class AnswerOtherCollector(
    private val model: BaseChatMessageViewModel<out MessageData2?>?,
    private val shell: MessageCardEmbedShell
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A null model fails this check too, so it also leads to vibration.
        if (model is RenderingViewModel) {
        } else {
            shell.vibratorOnReceiving()
        }
    }
}
