/*
 * Holds AI writing config items loaded from a CMS key. lazyData fetches once on first read and
 * caches the items. preLoadData asks Glide to preload each cached item's icon, so it only covers
 * items already loaded through lazyData.
 */
package com.alrivik.chat_native.input.tools.content

import android.content.Context
import cms.CmsModelBase
import com.bumptech.glide.Glide
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteCmsConfigData
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatAiContentCmsModel(cmsKey: String = "ai_write_v2") : CmsModelBase<AiWriteCmsConfigData>(
    cmsKey,
    true,
    AiWriteCmsConfigData::class.java
) {
    /**
     * CopyOnWriteArrayList lets preLoadData iterate a snapshot while the list is being filled.
     */
    val cachedData = CopyOnWriteArrayList<AiWriteCmsConfigData>()

    @Volatile
    private var loaded = false

    // Loads the CMS data into the cache on first access
    val lazyData: CopyOnWriteArrayList<AiWriteCmsConfigData>
        get() {
            if (!loaded) {
                val startTime = System.currentTimeMillis()
                val cmsData = fetchCmsData()
                if (cmsData != null) {
                    val bizDataList: MutableList<AiWriteCmsConfigData>? = cmsData.getBizDataList()
                    if (bizDataList != null && !bizDataList.isEmpty()) {
                        cachedData.addAll(bizDataList)
                    }
                }
                // Set even when the fetch returns null or an empty list, so a failed load is not
                // retried and the cache stays empty.
                loaded = true
                TraceLogger2
                    .info("ChatAiContentCmsModel", "init data finish, time = " + (System.currentTimeMillis() - startTime))
            }
            return cachedData
        }

    fun preLoadData(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            // Glide is started on the main thread, so the IO scope only hosts the coroutine.
            withContext(Dispatchers.Main) {
                cachedData.forEach {
                    Glide.with(context).load(it.icon).preload()
                }
            }
        }
    }
}
