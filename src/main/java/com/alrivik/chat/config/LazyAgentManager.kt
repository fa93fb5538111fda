/*
 * Acts as a ConfigRepository that defers building its AgentManagerImpl until the first call. Every
 * override forwards to the same instance, which is built from the constructor's business type,
 * resource loader and providers.
 */
package com.alrivik.chat.config

import chat.bridge.AgentQuery
import app.settings2.BizSettings
import com.alrivik.chat.config.download.ResLoader

class LazyAgentManager(val bizId: BizType, val resourceLoader: ResLoader, vararg configProviders: ConfigLoader) : ConfigRepository {

    companion object {

        /**
         * Builds the manager with the providers in the order they were passed.
         */
        fun createManager(m: LazyAgentManager, configProviders: Array<out ConfigLoader>) = AgentManagerImpl(m.bizId, m.resourceLoader, configProviders.asList())
    }

    override fun getCacheStore(): BizSettings =
        manager.cacheStore

    override fun getConfigCache(query: AgentQuery?): ChatConfig? {
        return manager.getConfigCache(query)
    }

    override suspend fun loadConfig(query: AgentQuery): ConfigResult? {
        return manager.loadConfig(query)
    }

    override fun fetchConfig(request: AgentQuery, callback: ConfigCallback?) {
        return manager.fetchConfig(request, callback)
    }

    override suspend fun resolveItems(list: List<ResInfo>): PreloadResult? {
        return manager.resolveItems(list)
    }

    override fun createSession(config: ChatConfig): ResLoader {
        return manager.createSession(config)
    }

    override fun setListener(listener: ConfigListener?) {
        return manager.setListener(listener)
    }

    override suspend fun queryState(request: AgentUpdateRequest): UpdateResult {
        return manager.queryState(request)
    }

    /**
     * The first access from any override builds the manager. SYNCHRONIZED ensures that concurrent
     * first calls create only one instance, and the vararg providers are kept in this lambda until
     * then.
     */
    private val lazyManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createManager(this@LazyAgentManager, configProviders)
    }

    /**
     * Every read returns the single lazily built instance.
     */
    private val manager: AgentManagerImpl
        get() = lazyManager
}
