/*
 * Persists the provider's current cached recommendation to disk under the unused-cache key, as
 * JSON, or stores an empty string when nothing is cached.
 */
package com.bririlin.qc.isolate.service.paa

import app.errors.ErrorLogger
import mi.JsonCodec
import storage.CacheStorageType
import ti.ConfigFacade

/**
 * 将未使用的缓存序列化后写入磁盘；没有缓存时写入空字符串。
 */
suspend fun QcPaaAlgRecommendationProvider.saveUnusedCache() {
    try {
        val cache = getCachedData()
        deps().tracingService()?.log(
            "QcPaaAlg",
            "save unused cache: ${cache?.reqId} cache:${getCachedData() != null}"
        )
        if (cache == null) {
            ConfigFacade.put(
                type = CacheStorageType.DISK,
                key = getUnusedCacheKey(),
                value = "")
        } else {
            // If encoding fails, nothing is written, so the earlier disk value stays in place.
            val jsonText = runCatching {
                JsonCodec.json().encodeToString(QcAlgData.serializer(), cache)
            }.getOrNull()
            if (jsonText != null) {
                ConfigFacade.put(
                    type = CacheStorageType.DISK,
                    key = getUnusedCacheKey(),
                    value = jsonText
                )
            }
        }
    } catch (e: Throwable) {
        // Any other failure, including storage errors, is logged and swallowed, so callers never
        // see an exception.
        ErrorLogger.INSTANCE.onError("save alg cache error", e)
    }
}
