/*
 * Sends TTS text to the shell's error layout only while this message's QA container is the one the
 * interest view model holds.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

suspend fun MessageCardEmbedShell.bindTtsText(vm: BaseChatMessageViewModel) {
    FlowCollectHelper.collect(
        combine(
            vm.ttsTextFlow,
            ((viewModel as BaseChatMessageViewModel?)?.interestVModel?.qaContainer
                ?: flow<ChatQAContainerViewModel> { })
        ) { text, qaViewModel ->
            if (qaViewModel == vm.qaContainer) {
                text
            } else {
                // Null makes TextCollector hide the error layout.
                null
            }
        },
        TextCollector(this)
    )
}
