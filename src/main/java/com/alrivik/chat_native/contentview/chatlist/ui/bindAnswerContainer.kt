/*
 * Binds one AI answer card by collecting the model's status flow into AnswerContainerCollector.
 * Consecutive emissions with the same renderState are dropped first, so for states A, A, B,
 * COMPLETE the collector sees A, B, COMPLETE.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 绑定 AnswerContainer（单条AI消息）的逻辑。
 * <p>
 * 观察消息状态流，仅在 renderState 变化时交给 {@link AnswerContainerCollector} 处理。
 */
internal suspend fun CoroutineScope.bindAnswerContainer(
    model: BaseChatMessageViewModel,
    shell: MessageCardEmbedShell
) {
    // 仅在 renderState 变化时收集
    val filterStatus =
        model.statusFlow.distinctUntilChanged { old, new -> old.renderState == new.renderState }
    // Suspends until the collector cancels this receiver scope on COMPLETE, or until the flow ends
    // or is cancelled from outside.
    filterStatus.collect(AnswerContainerCollector(model, shell, this))
}
