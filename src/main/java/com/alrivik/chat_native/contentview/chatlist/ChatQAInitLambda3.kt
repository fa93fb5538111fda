/*
 * Starts collecting the holder's state with ChatQAInitCollector3 when invoked, and the caller
 * stays suspended while the collection runs.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder

internal class ChatQAInitLambda3(
    private val chatQA: QcQaStateHolder,
    private val model: ChatQAContainerViewModel
) {

    suspend operator fun invoke() {
        chatQA.state.collect(
            ChatQAInitCollector3(chatQA, model)
        )
    }
}
