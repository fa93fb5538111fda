/*
 * Maps message type strings and integer view types to message view factories and serves them as
 * the chat list's adapter provider.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.util.SparseArray

class MessageFactoryRegistry : ChatViewAdapterProvider {

    /**
     * 消息类型 to 消息Factory
     * 一种类型可以有多个Factory
     */
    private val factoriesByType: LinkedHashMap<String, ArrayList<ChatMessageViewFactory>> = linkedMapOf()
    private val factoriesById = SparseArray<ChatMessageViewFactory>()

    /**
     * Returns the first factory for the type whose accepts() takes the meta, so registration order
     * sets priority; null if the type is unknown or none accepts.
     */
    override fun findAdapter(messageType: String, messageMeta: ChatMessageMeta): ChatMessageViewFactory? {
        return factoriesByType[messageType]
            ?.firstOrNull { it.accepts(messageMeta) }
    }

    override fun findAdapterByType(viewType: Int): ChatMessageViewFactory? {
        return factoriesById[viewType]
    }

    fun register(factory: ChatMessageViewFactory) {
        factory.supportedTypes.forEach {
            if (factoriesByType[it] == null) {
                factoriesByType[it] = arrayListOf(factory)
            } else {
                factoriesByType[it]?.add(factory)
            }
        }
        // A later factory with the same viewType replaces the earlier one in this lookup, while
        // both stay in their type lists.
        factoriesById.put(factory.viewType, factory)
    }
}
