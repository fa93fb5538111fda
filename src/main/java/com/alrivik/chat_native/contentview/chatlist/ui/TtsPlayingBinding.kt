/*
 * Collects TTS playing state, passing each value to AnswerOtherCollector with the view model and
 * this shell.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel

suspend fun MessageCardEmbedShell.bindTtsPlaying(vm: BaseChatMessageViewModel) {
    vm.ttsPlayingStateFlow.collect(AnswerOtherCollector(vm, this))
}
