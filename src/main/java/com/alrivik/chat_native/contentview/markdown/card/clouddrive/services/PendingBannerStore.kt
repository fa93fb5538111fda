package com.alrivik.chat_native.contentview.markdown.card.clouddrive.services

import app.log.FallbackDelegatingLogger

/**
 * Keeps pending banners in memory, keyed by session id. A newer item for the same
 * session replaces the older one and moves to the end of the queue.
 */
object PendingBannerStore {
    private val bannersBySession = linkedMapOf<String, ChatResourceReadyBannerManager.PendingItem>()

    @Synchronized
    fun enqueue(item: ChatResourceReadyBannerManager.PendingItem) {
        // Removing first moves the entry to the end, because re-putting an existing key in a
        // LinkedHashMap keeps its old position.
        bannersBySession.remove(item.sessionId)
        bannersBySession[item.sessionId] = item
        FallbackDelegatingLogger.instance.i("ChatResourceReadyBanner", "store_enqueue sessionId=${item.sessionId} size=${bannersBySession.size}")
    }

    @Synchronized
    fun drainAll(): List<ChatResourceReadyBannerManager.PendingItem> {
        // Copying the values before clearing keeps the returned list from being emptied along with
        // the map.
        val items = bannersBySession.values.toList()
        bannersBySession.clear()
        FallbackDelegatingLogger.instance.i("ChatResourceReadyBanner", "store_drain_all size=${items.size}")
        return items
    }

    @Synchronized
    fun isEmpty(): Boolean = bannersBySession.isEmpty()
}
