/*
 * Passes every value of a session's loading flow on to the collector. When there is no session it
 * emits a single null instead, so downstream still gets a value.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.contentview.data_model.ChatSession
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class ChatContentVMFlatMapLatest {
    @Suppress("IMPLICIT_CAST_TO_ANY")
    suspend operator fun invoke(flowCollector: FlowCollector<Any?>, sessionItem: ChatSession?) {
        flowCollector.emitAll(sessionItem?.loadingFlow ?: flow<Boolean?> { emit(null) })
    }
}
