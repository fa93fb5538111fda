/*
 * Holds the current smart quality enhancement config from CMSService under one resource code,
 * refreshes it whenever CMS reports a change for that code, and then calls every registered
 * listener. The first read runs once, when the object is first used. A failed first read is logged
 * and leaves the default config in place.
 */
package com.alrivik.feature.player.clouddrvie.enhancement

import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSData
import com.uc.sdk.cms.listener.DataConfigListener
import java.util.concurrent.CopyOnWriteArraySet
import logging.LogUtil

object SmartQualityEnhancementCmsRepository {

    private const val RES_CODE = "cms_player_auto_upscaling_config"

    /**
     * Volatile because the CMS change callback replaces the value, possibly on another thread than
     * the readers.
     */
    @Volatile
    var config: SmartQualityEnhancementCmsConfig
        private set

    private val listeners = CopyOnWriteArraySet<() -> Unit>()

    init {
        val result = runCatching {
            CMSService.getInstance().getDataConfig(
                RES_CODE, SmartQualityEnhancementCmsConfig::class.java,
            )
        }
        result.onFailure { LogUtil.error("SmartQualityEnhanceCms", "read failed", it) }
        config = parseConfig(result.getOrNull(), false)

        CMSService.getInstance().addDataConfigListener(
            RES_CODE, SmartQualityEnhancementCmsConfig::class.java, false,
            object : DataConfigListener<SmartQualityEnhancementCmsConfig> {
                override fun onDataChanged(
                    resCode: String, data: CMSData<SmartQualityEnhancementCmsConfig>?, isDefault: Boolean,
                ) {
                    if (resCode != RES_CODE) return
                    config = parseConfig(data, isDefault)
                    // Listeners run after the new config is stored, so reading config inside a
                    // listener gives the updated value.
                    listeners.forEach { it.invoke() }
                }
            },
        )
    }

    /**
     * CMS default data gives a fresh default config instead of its payload. Otherwise the first
     * bizDataList entry is used, falling back to defaults when the data, the list or its first
     * entry is null or empty.
     */
    private fun parseConfig(
        cmsData: CMSData<SmartQualityEnhancementCmsConfig>?, isDefault: Boolean,
    ): SmartQualityEnhancementCmsConfig {
        if (isDefault) return SmartQualityEnhancementCmsConfig()
        return cmsData?.bizDataList?.firstOrNull() ?: SmartQualityEnhancementCmsConfig()
    }

    fun addListener(listener: () -> Unit) { listeners.add(listener) }
    fun removeListener(listener: () -> Unit) { listeners.remove(listener) }
}
