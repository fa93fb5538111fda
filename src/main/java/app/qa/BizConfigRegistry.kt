/*
 * Holds per-biz state objects in insertion order and exposes derived biz values that are each
 * computed once, on first read, and cached. States go in through addConfig and are read through
 * configs, getConfig or forEachConfig. The first enabled biz is taken from the map at its first
 * read, so states added later are not seen. The two biz-id lists come from providers that must be
 * set before their first read, and the default biz comes from a supplier.
 */
package app.qa

import logging.LogHub

class BizConfigRegistry {
    private val configMap = linkedMapOf<BizKey, QcBizState>()

    val configs: Map<BizKey, QcBizState>
        get() = configMap

    fun addConfig(
        config: QcBizState,
    ) {
        // A repeated biz is logged but not rejected: the new state replaces the old one and keeps
        // the old key's place in the order.
        if (configMap.containsKey(config.biz)) {
            LogHub.error("config has exist ${config.biz}", null)
        }
        configMap[config.biz] = config
    }

    fun forEachConfig(action: (Map.Entry<BizKey, QcBizState>) -> Unit) {
        configMap.forEach(action)
    }

    fun getConfig(biz: BizKey) = configMap[biz]

    private val firstEnabledBizLazy: Lazy<BizKey> = lazy { resolveFirstEnabledBiz() }

    /**
     * Throws NoSuchElementException when no state is enabled, because first() runs on an empty
     * list.
     */
    private fun resolveFirstEnabledBiz() =
        configMap.filterValues {
            it.isEnabled
        }.map {
            it.value.biz
        }.first()

    val firstEnabledBiz: BizKey
        get() = firstEnabledBizLazy.value


    private lateinit var _otherMoreSessionBizListProvider: Lazy<List<String>>

    fun setOtherMoreSessionBizListProvider(provider: Lazy<List<String>>) {
        _otherMoreSessionBizListProvider = provider
    }

    private val otherMoreSessionBizListLazy: Lazy<List<String>> =
        lazy { resolveOtherMoreSessionBizList() }

    private fun resolveOtherMoreSessionBizList() =
        _otherMoreSessionBizListProvider.value

    val otherMoreSessionBizList: List<String>
        get() = otherMoreSessionBizListLazy.value

    private lateinit var _searchBizListProvider: Lazy<List<String>>

    fun setSearchBizListProvider(provider: Lazy<List<String>>) {
        _searchBizListProvider = provider
    }

    private val searchBizListLazy: Lazy<List<String>> =
        lazy { resolveSearchBizList() }

    private fun resolveSearchBizList() =
        _searchBizListProvider.value

    val searchBizList: List<String>
        get() = searchBizListLazy.value

    /** The biz states by biz, in the order they were added (= [configs]). */
    fun getBizStates(): Map<BizKey, QcBizState> = configs

    /** The biz ids a history search covers (= [searchBizList]). */
    fun getSearchBizIds(): List<String> = searchBizList

    /** The main biz: the default one (= [defaultBiz]). */
    fun getMainBiz(): BizKey = defaultBiz


    private val defaultBizLazy: Lazy<BizKey> = lazy(AiCameraSupplier())

    val defaultBiz: BizKey
        get() = defaultBizLazy.value
}
