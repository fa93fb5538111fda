/*
 * Builds CardViewModel2 cards from a MessageMultiLoad through the markdown card factory and keeps
 * them in the inherited cache, under the toMd5 of the request id joined by an underscore to the
 * load's cache key.
 */
package com.alrivik.chat_native.contentview.utils

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.ChatMarkdownFactory
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2

/**
 * Markdown 卡片缓存
 */
object MarkdownCardCache : BaseMetaCache<CardViewModel2>() {

    fun getCard(requestId: String, multiLoad: MessageMultiLoad, isStreamProcess: Boolean): CardViewModel2? {
        if (!isCacheEnabled()) {
            return createCard(multiLoad)
        }
        
        val key = "${requestId}_${multiLoad.getCacheKey()}".toMd5()
        val cached = synchronized(cache) {
            cache[key]
        }
        
        if (cached != null) {
            return cached
        }
        
        val card = createCard(multiLoad)
        if (card != null) {
            synchronized(cache) {
                // Cards are stored only when isStreamProcess is true. Otherwise each miss builds a
                // fresh card, though a card stored earlier is still returned.
                if (isStreamProcess) {
                    cache.put(key, card)
                }
            }
        }
        return card
    }

    private fun createCard(load: MessageMultiLoad): CardViewModel2? {
        // A null from the factory is returned as is and never cached. A created card is handed the
        // same load through updateMultiLoad.
        return ChatMarkdownFactory.cardFactory.create(load)?.apply {
            updateMultiLoad(load)
        }
    }
}
