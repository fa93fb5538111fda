/*
 * Serializes the provider's REMOTE_DATA to JSON and writes it under provider.TAG; any throwable is
 * logged and swallowed.
 */
package com.bririlin.qc.isolate.service.paa

import analytics.AnalyticsKey
import core.ILogTracker
import hg.JsonProvider
import log.LogHub

/**
 * saveUnusedCache 协程体 —— 将当前远程数据序列化后写入本地存储，无数据时写入空串。
 */
internal class SaveUnusedCacheCoroutine(
    private val provider: QcPaaAlgRecommendationProvider,
) {
    suspend fun run() {
        try {
            // data is read once here and used for both the null check and serialization.
            val data = provider.REMOTE_DATA
            val tracker = provider.config.chatTracker
            tracker?.let { t: ILogTracker ->
                t.log("QcPaaAlg", "save unused cache: ${data?.reqId} cache:${provider.REMOTE_DATA != null}")
            }
            if (data == null) {
                AnalyticsKey.DEFAULT.putString(provider.TAG, "")
                return
            }
            // A serialization failure yields null, so nothing is written and the previously stored
            // value stays as it was.
            val jsonStr = runCatching {
                JsonProvider.json().encodeToString(QcAlgData.serializer(), data)
            }.getOrNull()
            jsonStr?.let {
                AnalyticsKey.DEFAULT.putString(provider.TAG, it)
            }
        } catch (e: Throwable) {
            LogHub.DEFAULT.error("save alg cache error", e)
        }
    }
}
