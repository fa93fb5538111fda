/*
 * Passes every uiEvents emission, including nulls, to AnswerStatusCollector, which does its own
 * change detection through shell.lastState.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel

suspend fun bindAnswerStatus(model: BaseChatMessageViewModel, shell: MessageCardEmbedShell) {
    val flow = model.uiEvents
    flow.collect(AnswerStatusCollector(shell, model))
}
