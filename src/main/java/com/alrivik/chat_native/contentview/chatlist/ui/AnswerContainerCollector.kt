/*
 * Collects a message's state emissions and, the first time the render state is COMPLETE, updates
 * the shell's scroll state and cancels the coroutine scope it was handed. In bindAnswerContainer
 * that scope is the one running the collection, so reaching completion also ends that binding.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.bririlin.qc.utils.truncate
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.MessageData2
import com.alrivik.chat_native.contentview.chatlist.MessageState
import com.alrivik.chat_native.contentview.chatlist.RenderState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 绑定 AnswerContainer（单条AI消息）的逻辑。
 * <p>
 * 收集消息的渲染状态，进入完成态 (COMPLETE) 后更新滚动状态并取消收集所在的协程。
 */
internal class AnswerContainerCollector(
    private val model: BaseChatMessageViewModel<*>,
    private val shell: MessageCardEmbedShell,
    private val scope: CoroutineScope

) : FlowCollector<MessageState> {

    override suspend fun emit(value: MessageState) {
        val realStateFromVM = model.getContentFlow().value as MessageData2?
        realStateFromVM?.content?.truncate(18)
        model.isCurrentSession()
        if (value.renderState == RenderState.COMPLETE) {
            shell.scrollVModel.update(false, true)
            // Cancels the entire scope passed in, not just this collector, so every coroutine in
            // it stops and the collect call in bindAnswerContainer ends by cancellation rather
            // than returning.
            scope.cancel()
        }
    }
}
