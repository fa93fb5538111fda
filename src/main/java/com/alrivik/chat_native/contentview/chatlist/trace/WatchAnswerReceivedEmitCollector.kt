package com.alrivik.chat_native.contentview.chatlist.trace

import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.data_model.ChatQAModel
import com.alrivik.chat_native.contentview.data_model.QuestionStateInfo
import kotlinx.coroutines.flow.FlowCollector

class WatchAnswerReceivedEmitCollector(
    private val collector: FlowCollector<QuestionStateInfo>,
    private val model: ChatQAModel
) : FlowCollector<QuestionStateInfo> {
    override suspend fun emit(value: QuestionStateInfo) {
        // Forwards only while RECEIVING with more than one item; null items() counts as zero.
        // Other values are dropped, not held.
        val s = value.state
        // 过滤：true 则发射
        val isEmit = s == QcQAUIState.MainState.RECEIVING &&
                (model.value.answers?.size ?: 0) > 1
        if (isEmit) {
            collector.emit(value)
        }
    }
}
