/*
 * Suspends while collecting the model's render-state flow, handing each change of render state to
 * an AnswerContainerCollector built from the model, shell and scope.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.MessageData2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun bindAnswerContainer(
    model: BaseChatMessageViewModel<out MessageData2>,
    shell: MessageCardEmbedShell,
    scope: CoroutineScope
) {
    // An emission whose renderState equals the previous one is dropped, so the collector runs only
    // when the render state itself changes.
    model.renderStateFlow.distinctUntilChanged { old, new -> old.renderState == new.renderState }
        .collect(AnswerContainerCollector(model, shell, scope))
}
