/*
 * Feeds the model's status flow, with repeated renderState values dropped, into
 * AnswerLoadingCollector. The collector never cancels anything, so this runs until the flow ends
 * or the caller is cancelled.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun bindAnswerLoading(model: BaseChatMessageViewModel, shell: MessageCardEmbedShell) {
    val filterLoading =
        model.statusFlow.distinctUntilChanged { old, new -> old.renderState == new.renderState }
    filterLoading.collect(AnswerLoadingCollector(shell))
}
