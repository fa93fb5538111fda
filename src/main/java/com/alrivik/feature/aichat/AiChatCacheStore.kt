package com.alrivik.feature.aichat

import app.bridge2.ItemStore
import app.chat.config.AiChatConfig
import framestat.CacheEntry
import monitor.CloudDriveUploadManager

/**
 * Tracking, reads and removals share one switch. When it is off, nothing is tracked, reads return
 * null and removals do nothing.
 */
class AiChatCacheStore : ItemStore {

    override fun trackEvent(key: String) {
        if (!AiChatConfig.isDeepResearchSlideEnabled()) {
            return
        }
        CloudDriveUploadManager.frameCollector.start(key)
    }

    override fun getItem(key: String): CacheEntry? {
        // 开关关闭时不读取缓存
        if (!AiChatConfig.isDeepResearchSlideEnabled()) {
            return null
        }
        return CloudDriveUploadManager.frameCollector.stop(key)
    }

    override fun removeItem(key: String) {
        // 开关关闭时不移除缓存
        if (!AiChatConfig.isDeepResearchSlideEnabled()) {
            return
        }
        CloudDriveUploadManager.frameCollector.stop(key)
    }
}
