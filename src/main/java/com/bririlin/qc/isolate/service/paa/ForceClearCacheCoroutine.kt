/*
 * Runs a single provider call that clears its remote data and returns nothing.
 */
package com.bririlin.qc.isolate.service.paa

/**
 * forceClearCache 协程体。
 */
internal class ForceClearCacheCoroutine(
    private val provider: QcPaaAlgRecommendationProvider,
) {
    suspend fun run() {
        provider.clearRemoteData()
    }
}
