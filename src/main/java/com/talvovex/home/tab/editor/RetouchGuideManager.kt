/*
 * Fetches editor guide data by a type string and passes it to a callback. "template" queries the
 * template feed in an IO coroutine and returns its first template. "retouch" looks the id up
 * through a singleton cache manager, and any other type yields null at once. init must run before
 * a "retouch" fetch or prefetch, or getCacheManager throws.
 */
package com.talvovex.home.tab.editor

import android.content.Context
import android.util.Log
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.getTemplateFeedBody
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesData
import com.bririlin.kmp_ai_studio.zone.retouch.data.RetouchGuideCacheManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RetouchGuideManager {
    private var cacheManager: RetouchGuideCacheManager? = null

    fun init(context: Context) {
        // Only the first call creates the cache manager, so repeated init calls keep the same
        // instance and its main-dispatcher scope.
        if (cacheManager == null) {
            // Initialize cache manager
            cacheManager = RetouchGuideCacheManager(CoroutineScope(Dispatchers.Main))
        }
    }

    /**
     * Throws IllegalStateException when init has not run yet.
     */
    fun getCacheManager(): RetouchGuideCacheManager {
        return cacheManager ?: throw IllegalStateException("RetouchGuideCacheManager not initialized")
    }

    fun fetchByType(
        type: String,
        templateId: String,
        onResult: (Any?) -> Unit
    ) {
        if (type == "template") {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val response = getTemplateFeedBody(
                        platform = "mobile",
                        enterFrom = "",
                        direction = "ENTER",
                        limit = 10,
                        commentTime = null,
                        articleId = null,
                        lastLocation = null,
                        templateId = templateId,
                        tabId = null,
                        tabName = null,
                        reqExtras = null
                    )
                    // A null data or templateList gives null, while an empty list makes get(0)
                    // throw, which the catch below turns into a null result.
                    val template = response.data?.templateList?.get(0)
                    // Both the success and failure paths deliver on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        onResult(template)
                    }
                } catch (e: Throwable) {
                    Log.e("RetouchGuideManager", "Failed to fetch template feed", e)
                    withContext(Dispatchers.Main) {
                        onResult(null)
                    }
                }
            }
        } else if (type == "retouch") {
            CoroutineScope(Dispatchers.IO).launch {
                loadFromCache(this@RetouchGuideManager, templateId, onResult)
            }
        } else {
            // Unknown types answer synchronously on the caller's thread.
            onResult(null)
        }
    }

    private suspend fun loadFromCache(this_: RetouchGuideManager, resId: String, callback: (Any?) -> Unit) {
        // This runs outside the try, so a missing init throws here and the callback is never
        // invoked.
        val cacheManager: RetouchGuideCacheManager = this_.getCacheManager()
        try {
            // Find resource by ID
            cacheManager.getAndUpdateResourceWith(resId) { code, msg, data ->
                invokeCallback(callback, code, msg, data)
            }
        } catch (e: Exception) {
            Log.e("RetouchGuideManager", "Failed to fetch resource by ID", e)
            // Unlike the template path, this null is delivered on the IO coroutine's thread.
            callback(null)
        }
    }

    private fun handleResponse(code: Int, msg: String?, data: RetouchGuidesData.EditorData?) {
        // Only non-200 codes produce output, a log line with msg.
        if (code == 200) {
            // Success
            data?.toString()
        } else {
            Log.e("RetouchGuide", "获取失败: $msg")
        }
    }

    /**
     * Code and msg are dropped, and the caller sees only data.
     */
    private fun invokeCallback(callback: (Any?) -> Unit, code: Int, msg: String?, data: RetouchGuidesData.EditorData?) {
        callback(data)
    }

    /**
     * Warms the cache for resIdsStr with no caller callback, and its results go only to
     * handleResponse.
     */
    fun prefetch(resIdsStr: String?) {
        getCacheManager().getAndUpdateResourceWith(resIdsStr) { code, msg, data ->
            handleResponse(code, msg, data)
        }
    }
}
