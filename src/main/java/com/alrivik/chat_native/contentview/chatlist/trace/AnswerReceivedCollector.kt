/*
 * Collects state holders and, for each one, waits until its state stream passes the
 * answer-received filter, then runs the callback once for that holder.
 */
package com.alrivik.chat_native.contentview.chatlist.trace

import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder
import com.alrivik.chat_native.contentview.data_model.ChatQAData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take

/**
 * 检测到有结果的简单collector
 */
class AnswerReceivedCollector<T>(private val onAnswerReceived: () -> Unit) :
    FlowCollector<T> {

    override suspend fun emit(value: T) {
        val model = value as QcQaStateHolder?
        val state: StateFlow<ChatQAData> = model!!.state
        // 只等待第一个满足条件的状态
        WatchAnswerReceivedEmitFilter(state, model).take(1).collect {
            onAnswerReceived.invoke()
        }
    }
}
