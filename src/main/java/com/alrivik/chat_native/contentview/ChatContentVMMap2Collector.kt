/*
 * Emits true only when the holder's type is LOADING.
 */
package com.alrivik.chat_native.contentview

import kotlinx.coroutines.flow.FlowCollector

class ChatContentVMMap2Collector<T>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // A null holder emits false.
        val state = value as ContentStateHolder?
        collector.emit(state?.state == ContentStateType.LOADING)
    }
}
