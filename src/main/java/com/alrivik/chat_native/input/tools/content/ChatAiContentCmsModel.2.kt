package com.alrivik.chat_native.input.tools.content

import cmsmodel.CmsModelBase
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteCmsConfigData
import java.util.concurrent.CopyOnWriteArrayList

class ChatAiContentCmsModel(cmsKey: String) : CmsModelBase<AiWriteCmsConfigData>(
    cmsKey,
    true,
    AiWriteCmsConfigData::class.java
) {
    private val cachedData = CopyOnWriteArrayList<AiWriteCmsConfigData>()

    @Volatile
    private var loaded = false

    // Loads the CMS data into the cache on first access
    val lazyData: CopyOnWriteArrayList<AiWriteCmsConfigData>?
        get() {
            // Set after any attempt, even a null or empty fetch. A failed load is not retried, and
            // the cache stays empty.
            if (!loaded) {
                val startTime = System.currentTimeMillis()
                val cmsData = fetchCmsData()
                if (cmsData != null) {
                    val bizDataList: MutableList<AiWriteCmsConfigData>? = cmsData.getBizDataList()
                    if (bizDataList != null && !bizDataList.isEmpty()) {
                        cachedData.addAll(bizDataList)
                    }
                }
                loaded = true
                TraceLogger2
                    .info("ChatAiContentCmsModel", "init data finish, time = " + (System.currentTimeMillis() - startTime))
            }
            return cachedData
        }

    /**
     * Never triggers the fetch, so this stays empty until lazyData has been read.
     */
    fun getCachedData(): CopyOnWriteArrayList<AiWriteCmsConfigData> = cachedData
}
