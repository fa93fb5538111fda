/*
 * Wraps a flow of content states as a Boolean flow that tells whether each state is LOADING.
 */
package com.alrivik.chat_native.contentview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChatContentVMMap2(
    private val flow: Flow<ContentStateHolder?>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(ChatContentVMMap2Collector(collector))
    }
}
