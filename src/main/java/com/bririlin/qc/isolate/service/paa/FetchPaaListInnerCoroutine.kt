/*
 * Resolves a PaaResult for one config by trying sources in order and returning the first valid
 * one, tagged with where it came from. The order is data the provider already holds, then the
 * consumed in-memory remote data, then local storage and a remote request, in an order chosen by
 * isEnableCache. If every source fails, failMsg's text becomes the message.
 */
package com.bririlin.qc.isolate.service.paa

import qc.paa.PaaConfig
import qc.paa.PaaResult

/**
 * 内部主流程协程 —— 按照配置走缓存 / 远程拉取逻辑，返回 PaaResult。
 */
internal class FetchPaaListInnerCoroutine(
    private val fetchConfig: PaaConfig,
    private val provider: QcPaaAlgRecommendationProvider,
    private val processingData: PaaCollector,
) {
    suspend fun run(): PaaResult {
        // A disabled config returns an invalid result at once, without touching any cache or
        // starting a request.
        if (!fetchConfig.isEnableSuggest) {
            return PaaResult(
                provider.resultType,
                valid = false,
                scene = fetchConfig.scene.stringValue,
                msg = "config enable is false",
            )
        }

        // Passed to both waitOrCreateRequest calls; its text is the message of the final invalid
        // result.
        val failMsg = PaaTextHolder()

        // Step 1: Provider 主动提供的数据
        val providingResult = provider.getProvidingResult(fetchConfig)
        if (providingResult?.isValid == true) {
            return providingResult.copy(sourceTag = "provider_data")
        }
        // Step 2: 内存缓存
        val remoteCache = provider.consumeRemoteDataFor(fetchConfig)
        val cacheResult = remoteCache?.buildResult(fetchConfig.scene)?.copy(
            source = "cache",
        )
        if (cacheResult?.isValid == true && remoteCache != null) {
            // Before the result is returned, the consumed remote data is stored on the provider as
            // ProviderData for this scene.
            provider.setProvidingCache(ProviderData(remoteCache, fetchConfig.scene))
            return cacheResult.copy(sourceTag = "memory_cache")
        }

        // Step 3: 本地存储 / 远程拉取
        if (!fetchConfig.isEnableCache) {
            // With caching off, the fresh request comes first and storage is only a fallback; the
            // else branch reverses this order.
            provider.waitOrCreateRequest(fetchConfig, processingData, failMsg)
                ?.takeIf { it.isValid }
                ?.let { return it }
            provider.consumeLocalStorageCache(fetchConfig)
                ?.copy(source = "storage")
                ?.takeIf { it.isValid }
                ?.let { return it }
        } else {
            provider.consumeLocalStorageCache(fetchConfig)
                ?.copy(source = "storage")
                ?.takeIf { it.isValid }
                ?.let {
                    provider.storePendingCallbackIfNotEmpty(fetchConfig)
                    return it
                }
            provider.waitOrCreateRequest(fetchConfig, processingData, failMsg)
                ?.takeIf { it.isValid }
                ?.let { return it }
        }

        return PaaResult(
            provider.resultType,
            valid = false,
            scene = fetchConfig.scene.stringValue,
            msg = failMsg.text,
        )
    }
}
