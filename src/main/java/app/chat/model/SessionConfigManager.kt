/*
 * Collects BizConfig entries in a map keyed by BizKey and exposes lazily computed picks from them.
 * Each lazy value is computed on first read and then fixed. Configs must therefore be added, and
 * both providers set, before those properties are read. Reading a list before its setter runs
 * fails on the lateinit field.
 */
package app.chat.model
import app.qa.BizKey

import app.errors.ErrorLogger

class SessionConfigManager{

  private lateinit var _otherMoreSessionBizListProvider :  Lazy<List<String>>
  private lateinit var _searchBizListProvider :  Lazy<List<String>>

  val configs = mutableMapOf<BizKey, BizConfig>()

  //找到第一个Enable的Biz
  val firstEnabledBiz: BizKey by lazy {
    // Takes the biz of the first enabled config in insertion order, which mutableMapOf preserves.
    // first() throws when none is enabled, and configs added later never change the cached value.
    val enabledBizMap = configs.filter { it.value.enabled }
    enabledBizMap.map { it.value.biz }.first()
  }

  //默认Biz就是第一个Enable的
  val defaultBiz: BizKey by lazy {firstEnabledBiz }

  /**
   * The provider is read once and the result kept, so calling the setter again afterwards has no
   * effect here.
   */
  val otherMoreSessionBizList: List<String> by lazy {
    _otherMoreSessionBizListProvider.value
  }

  val searchBizList: List<String> by lazy {
    _searchBizListProvider.value
  }

  /**
   * A duplicate biz is only logged: put still stores the new config and replaces the earlier one.
   */
  fun addConfig(config: BizConfig) {
    if (configs.containsKey(config.biz)) {
      ErrorLogger.INSTANCE.onError("config has exist ${config.biz}", null)
    }
    configs.put(config.biz, config)
  }

  fun forEachConfig(action : (Map.Entry<BizKey, BizConfig>) -> Unit){
    configs.forEach {
      action.invoke(it)
    }
  }

  fun getConfig(biz: BizKey) : BizConfig? {
    return configs[biz]
  }

  fun setOtherMoreSessionBizListProvider(provider: Lazy<List<String>>) {
    _otherMoreSessionBizListProvider = provider
  }

  fun setSearchBizListProvider(provider: Lazy<List<String>>) {
    _searchBizListProvider = provider
  }

}
