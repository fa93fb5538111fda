/*
 * Forwards a value downstream only while its main state is RECEIVING and the holder already has
 * more than one answer; other values are dropped.
 */
package com.alrivik.chat_native.contentview.chatlist.trace

import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder
import com.alrivik.chat_native.contentview.data_model.ChatQAData
import kotlinx.coroutines.flow.FlowCollector

class WatchAnswerReceivedEmitCollector(
    private val collector: FlowCollector<ChatQAData>,
    private val model: QcQaStateHolder
) : FlowCollector<ChatQAData> {
    override suspend fun emit(value: ChatQAData) {
        val s = value.mainState
        // 过滤：true 则发射
        val isEmit = s == QcQAUIState.MainState.RECEIVING &&
                (model.data.answers?.size ?: 0) > 1
        if (isEmit) {
            collector.emit(value)
        }
    }
}
