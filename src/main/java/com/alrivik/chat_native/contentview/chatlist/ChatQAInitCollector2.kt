/*
 * Collects ChatQAData emissions but ignores each emitted value. It reads the feedback status from
 * the holder's own data, then hands the holder, interceptors, factory provider and parent root to
 * the model's stream state to dispatch.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.data_model.ChatQAData
import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder
import kotlinx.coroutines.flow.FlowCollector

/**
 * On every QA state change, refreshes the feedback status and dispatches the messages again.
 */
class ChatQAInitCollector2(
    private val chatQA: QcQaStateHolder,
    private val model: ChatQAContainerViewModel,
    private val interceptors: List<ChatQAInterceptor>
) : FlowCollector<ChatQAData> {
    override suspend fun emit(value: ChatQAData) {
        model.getChatQAUpdater().updateFeedbackStatus(chatQA.data.getFeedbackStatus())
        // Throws NullPointerException if the model has no stream state when an emission arrives,
        // which ends the collection.
        model.getStreamState()!!
            .dispatchMessages(
                chatQA,
                model,
                interceptors,
                model.getFactoryProvider(),
                model.getParentRoot()
            )
    }
}
