/*
 * Wraps a suspending collection of the holder's state flow with ChatQAInitCollector2, and invoke
 * suspends for as long as that collection runs.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder

internal class ChatQAInitLambda2(
    private val chatQA: QcQaStateHolder,
    private val model: ChatQAContainerViewModel,
    private val interceptors: List<ChatQAInterceptor>
) {
    suspend operator fun invoke() {
        chatQA.state.collect(
            ChatQAInitCollector2(chatQA, model, interceptors)
        )
    }
}
