package com.alrivik.feature.aichat

import app.bridge2.ItemStore
import app.chat.config.AiChatConfig
import cache.CacheEntry
import cache.CacheManager

/**
 * Reads and removals share one switch. When it is off, reads return null and removals do nothing,
 * so entries stay in the cache.
 */
class AiChatCacheStore : ItemStore {

    override fun getItem(key: String): CacheEntry? {
        // 开关关闭时不读取缓存
        if (!AiChatConfig.isDeepResearchSlideEnabled()) {
            return null
        }
        return CacheManager.getInstance().getEntry(key)
    }

    override fun removeItem(key: String) {
        // 开关关闭时不移除缓存
        if (!AiChatConfig.isDeepResearchSlideEnabled()) {
            return
        }
        CacheManager.getInstance().removeEntry(key)
    }
}
