package com.alrivik.chat_native.config

import app.settings2.BizSettings
import chat.bridge.AgentQuery
import com.alrivik.chat.config.BizType
import com.alrivik.chat_native.config.download.ResLoader
import logging.Logger2
import kotlin.coroutines.cancellation.CancellationException

/**
 * The agent configs of one biz, taken from its providers in the order given: the newest cached
 * config of all providers, or a fetched one from the first provider that has one.
 */
class AgentManagerImpl(
    val bizId: BizType,
    private val resourceLoader: ResLoader,
    private val configProviders: List<AgentConfigProvider>,
) : AgentControl {

    private val settings by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BizSettings(bizId) }

    /** The last config found or fetched; given when no provider has one in hand. */
    @Volatile
    private var latestConfig: AgentConfig? = null

    /** Takes in the config the providers hold already, so the first lookup finds it. */
    fun initialize() {
        latestConfig = findAgentConfig(null)
    }

    override fun getSpec(): BizSettings = settings

    override fun findAgentConfig(query: AgentQuery?): AgentConfig? {
        val request = query?.let { ConfigRequest(it.forceRemote) }
        // Among the providers' cached configs the most recently modified one wins.
        val config = configProviders.mapNotNull { it.loadCached(request).config }
            .maxByOrNull { it.meta.lastModifyTime }
            ?: return latestConfig
        latestConfig = config
        return config
    }

    override suspend fun fetchResult(query: AgentQuery): ConfigResult? {
        if (!query.forceRemote) {
            val cached = findAgentConfig(query)
            if (cached != null) return ConfigResult(true, cached)
        }
        val request = ConfigRequest(query.forceRemote)
        // Providers are asked in order; the first one that gives a config wins.
        for (provider in configProviders) {
            val result = try {
                provider.fetchConfig(request)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger2.logError("fetch agent config error", e)
                continue
            }
            val config = result.config ?: continue
            latestConfig = config
            return result
        }
        return ConfigResult(false)
    }

    override fun resolveLoader(config: AgentConfig): ResLoader = resourceLoader
}
