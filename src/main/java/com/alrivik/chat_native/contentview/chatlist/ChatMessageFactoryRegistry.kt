/*
 * Indexes registered ChatMessageHandler instances two ways: under each supported message-type key,
 * in registration order, and by integer view type.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.util.SparseArray

class ChatMessageFactoryRegistry : ChatMessageHandlerRegistry {

    private val factoriesByMessageType = mutableMapOf<String, MutableList<ChatMessageHandler>>()
    private val factoriesByViewType = SparseArray<ChatMessageHandler>()

    override fun findHandler(messageType: String, messageMeta: ChatMessageMeta) : ChatMessageHandler? {
        // Earlier registrations win, and null comes back when the key is unknown or no handler
        // accepts the meta.
        return factoriesByMessageType[messageType]?.firstOrNull { it.accepts(messageMeta) }
    }

    override fun findHandlerByType(type: Int) = factoriesByViewType[type]

    fun registerFactory(factory: ChatMessageHandler) {
        factory.getSupportedKeys().forEach {
            factoriesByMessageType.getOrPut(it) { mutableListOf()}.add(factory)
        }
        // A repeated view type overwrites the earlier handler here, though both stay listed under
        // their keys.
        factoriesByViewType.put(factory.getType(), factory)
    }
}
