package com.alrivik.chat_native.contentview.chatlist.trace

import com.alrivik.chat_native.contentview.data_model.ChatQAModel
import com.alrivik.chat_native.contentview.data_model.QuestionStateInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect subscribes to upstream anew and passes on only values the paired collector lets
 * through.
 */
class WatchAnswerReceivedEmitFilter(
    private val upstream: Flow<QuestionStateInfo>,
    private val model: ChatQAModel
) : Flow<QuestionStateInfo> {
    override suspend fun collect(collector: FlowCollector<QuestionStateInfo>) {
        upstream.collect(WatchAnswerReceivedEmitCollector(collector, model))
    }
}
