/*
 * Fetches feed details for a set of ids in one request and, on success, caches each returned item
 * in WelleVexHelper under its id, optionally preloading its images.
 */
package com.talvovex.wellevex2

import com.talvovex.home.detail.ASDetailUtil
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import kotlinx.coroutines.CoroutineScope

class WelleVexHelperPreloadTemplateDetailInnerCoroutine(
    private val ids: Set<String>,
    private val preloadImage: Boolean,
) {
    suspend operator fun invoke(
        scope: CoroutineScope,
    ) {
        val response = AIStudioDataAPI.getIdeaFeedDetail(
            tabId = "304",
            spaceId = null,
            itemId = ids.joinToString(",") { it },
            nextLCrs = null,
            depth = 0L,
            pageSize = ids.size
        )

        // A non-zero response code leaves the cache unchanged and skips image preloading.
        if (response.code == 0) {
            response.data?.items?.forEach { data ->
                WelleVexHelper.getGalbeTixCache()[data.id ?: ""] = data
                if (preloadImage) {
                    ASDetailUtil.preloadImage(data)
                }
            }
        }
    }
}
