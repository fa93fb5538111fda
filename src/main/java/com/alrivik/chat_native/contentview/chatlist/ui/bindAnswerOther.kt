/*
 * Collects every emission of the model's ttsStatusFlow, unfiltered, into an AnswerOtherCollector
 * for the same model and shell.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel

suspend fun bindAnswerOther(model: BaseChatMessageViewModel, shell: MessageCardEmbedShell) {
    val flow = model.ttsStatusFlow
    flow.collect(AnswerOtherCollector(model, shell))
}
