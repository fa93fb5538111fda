/*
 * Maps a flow of message data to its metaData strings and emits null whenever the message is null.
 */
package com.alrivik.chat_native.contentview.markdown

import com.alrivik.chat_native.contentview.chatlist.MessageData2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MetaDataFlow(private val flow: Flow<MessageData2?>): Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect {
            collector.emit(it?.metaData)
        }
    }
}
