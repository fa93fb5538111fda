/*
 * Each collect runs the upstream through a WatchAnswerReceivedEmitCollector, so the downstream
 * collector receives only values passing its RECEIVING and multiple-answers check.
 */
package com.alrivik.chat_native.contentview.chatlist.trace

import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder
import com.alrivik.chat_native.contentview.data_model.ChatQAData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WatchAnswerReceivedEmitFilter(
    private val upstream: Flow<ChatQAData>,
    private val model: QcQaStateHolder
) : Flow<ChatQAData> {
    override suspend fun collect(collector: FlowCollector<ChatQAData>) {
        upstream.collect(WatchAnswerReceivedEmitCollector(collector, model))
    }
}
