package com.alrivik.chat_native.input.tools.translate.model

import cms.CmsModelBase
import com.uc.sdk.cms.data.CMSMultiData
import java.util.concurrent.CopyOnWriteArrayList

private const val KEY_AI_TRANSLATE = "cms_chat_ai_translate_config"

/**
 * The translate tool's CMS config: [loadConfig] reads the CMS data now held for it and keeps its
 * entries; [getConfigList] gives the entries kept by the last load that found any (null before).
 */
class TranslateCmsConfigManager private constructor() :
    CmsModelBase<AITranslateCmsConfigData>(KEY_AI_TRANSLATE, true, AITranslateCmsConfigData::class.java) {

    @Volatile
    private var configList: CopyOnWriteArrayList<AITranslateCmsConfigData>? = null

    fun getConfigList(): List<AITranslateCmsConfigData>? = configList

    fun loadConfig() {
        val data: CMSMultiData<AITranslateCmsConfigData>? = multiData
        // A null or empty list leaves the kept entries as they were.
        val items = data?.bizDataList?.filterNotNull()
        if (!items.isNullOrEmpty()) {
            configList = CopyOnWriteArrayList(items)
        }
    }

    companion object {
        private val instanceLazy: TranslateCmsConfigManager by lazy { TranslateCmsConfigManager() }

        @JvmStatic
        fun getInstance(): TranslateCmsConfigManager = instanceLazy
    }
}
