/*
 * Adapts a message flow into a string flow by forwarding each message's `metaData` to the wrapped
 * collector.
 */
package com.alrivik.chat_native.contentview.markdown

import com.alrivik.chat_native.contentview.chatlist.MessageData2
import kotlinx.coroutines.flow.FlowCollector

internal class MetaDataMapCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<MessageData2?> {
    override suspend fun emit(value: MessageData2?) {
        // A null message is forwarded as null.
        val metaData = value?.metaData
        collector.emit(metaData)
    }
}
