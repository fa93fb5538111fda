/*
 * Wraps a flow of init states as a cold flow of content states. Each collection subscribes
 * upstream with a collector that turns every init state into a ContentStateHolder using the view
 * model and chat context.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.data_model.InitState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChatContentVMMap1(
    private val flow: Flow<InitState>,
    private val viewModel: ChatContentVM,
    private val context: ChatContext,
) : Flow<ContentStateHolder> {
    override suspend fun collect(collector: FlowCollector<ContentStateHolder>) {
        flow.collect(
            ChatContentVMMap1Collector(collector, viewModel, context)
        )
    }
}
