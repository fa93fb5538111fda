/*
 * Loads suggestion configs from CMS once and keeps them in a thread-safe list that both accessors
 * return directly. loadConfigs does the blocking load on its first call, and getConfigs only
 * returns whatever has been loaded so far.
 */
package com.alrivik.chat_native.input.tools.drs

import cmsconfig.CmsConfigLoader
import com.alrivik.chat.trace.TraceLogger2
import java.util.concurrent.CopyOnWriteArrayList

class DRSSugCmsModel(cmsKey: String) :
    CmsConfigLoader<DRSSugCMSConfig>(cmsKey, true, DRSSugCMSConfig::class.java) {

    // 记录数据是否已经加载
    @Volatile
    private var dataLoaded = false

    // 已加载的配置数据
    private val configs = CopyOnWriteArrayList<DRSSugCMSConfig>()

    /**
     * 同步加载 CMS 动作，多次调用只会加载一次数据
     *
     * @return 返回加载到的所有 DRS CMS 配置数据
     */
    fun loadConfigs(): CopyOnWriteArrayList<DRSSugCMSConfig>? {
        // 如果数据已经加载，直接返回
        if (!dataLoaded) {
            val loadStartTime = System.currentTimeMillis()
            // 加载数据
            val cmsData = getCmsData()
            // A null result or an empty list adds nothing, but the model is still marked as loaded
            // below, so later calls return the empty list without trying again.
            if (cmsData != null && !cmsData.bizDataList.isNullOrEmpty()) {
                configs.addAll(cmsData.bizDataList)
            }
            dataLoaded = true
            TraceLogger2.i(
                "DRSCmsModel",
                "init data finish, time = " + (System.currentTimeMillis() - loadStartTime)
            )
        }
        return configs
    }

    /**
     * 获取已加载的 DRS CMS 配置数据
     */
    fun getConfigs(): CopyOnWriteArrayList<DRSSugCMSConfig> {
        // Does not trigger loading and is empty until loadConfigs has run.
        return configs
    }
}
