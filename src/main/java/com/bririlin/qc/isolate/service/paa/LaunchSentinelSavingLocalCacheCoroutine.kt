/*
 * Saves the provider's remote data on the IO dispatcher once per element received from
 * refreshChannel, until the channel is closed; element values are ignored.
 */
package com.bririlin.qc.isolate.service.paa

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * launchSentinelSavingLocalCache 协程体 —— 每从 channel 收到一次信号就切换调度器保存本地缓存。
 */
internal class LaunchSentinelSavingLocalCacheCoroutine(
    private val provider: QcPaaAlgRecommendationProvider,
) {
    suspend fun run() {
        for (ignored in provider.refreshChannel) {
            withContext(Dispatchers.IO) {
                SaveUnusedCacheCoroutine(provider).run()
            }
        }
    }
}
