/*
 * Re-renders the QA view on every state emission, first refreshing the session's request id from
 * the model's UI state.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.data_model.ChatQAModel

internal suspend fun ChatQAContainerViewModel.onInit2(chatQA: ChatQAModel, interceptors: List<ChatQAInterceptor>) {
    chatQA.state.collect {
        sessionHelper.updateRequestId(chatQA.uiState.requestId)
        // Requires a send context registered for this view model.
        ChatQAContainerViewModel.getSendContextOf(this)!!
            .render(chatQA, this, interceptors, factoryProvider, parentRoot)
    }
}
