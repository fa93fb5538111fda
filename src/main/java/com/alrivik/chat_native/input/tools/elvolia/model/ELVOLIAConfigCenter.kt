package com.alrivik.chat_native.input.tools.elvolia.model

import cmsconfig.CmsConfigLoader
import com.alrivik.chat.trace.TraceLogger2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The AI PPT panel's configs from the CMS. [refresh] loads them once; [cachedConfigs] returns what
 * has been loaded (empty before the first load).
 */
class ELVOLIAConfigCenter private constructor() :
    CmsConfigLoader<ELVOLIACmsConfigData>(CMS_KEY, true, ELVOLIACmsConfigData::class.java) {

    @Volatile
    private var dataLoaded = false

    private val configs = CopyOnWriteArrayList<ELVOLIACmsConfigData>()

    fun cachedConfigs(): List<ELVOLIACmsConfigData>? = configs

    /** Loads the configs; later calls keep the first result. */
    fun refresh() {
        if (dataLoaded) return
        val cmsData = getCmsData()
        if (cmsData != null && !cmsData.bizDataList.isNullOrEmpty()) {
            configs.addAll(cmsData.bizDataList)
        }
        dataLoaded = true
        TraceLogger2.i("ELVOLIAConfigCenter", "init data finish, size = ${configs.size}")
    }

    companion object {
        private const val CMS_KEY = "ai_chat_v2_ppt_config"

        private val instance by lazy { ELVOLIAConfigCenter() }

        fun center(): ELVOLIAConfigCenter = instance
    }
}
