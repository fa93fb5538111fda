/*
 * Fetches one template, merges the response into TemplateCache and hands the cached entry for that
 * ID to the callback in a new coroutine; nonzero codes and exceptions pass null.
 */
package com.bririlin.kmp_ai_studio.cameo.cache

import com.bririlin.kmp.base.kmp_base.getScope
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import kotlinx.coroutines.launch

internal suspend fun loadTemplate(
    rootTemplateId: String,
    callback: (ASHomeGalbeTixData?) -> Unit
) {
    try {
        val response = AIStudioDataAPI.batchGetTemplateDetail(listOf(rootTemplateId), false)!!
        if (response.code == 0) {
            response.data?.templates?.associateBy { it.id ?: "" }
                ?.let { TemplateCache.getTemplateCache().putAll(it) }
            // This reads from the cache, so an earlier cached entry can still be returned when the
            // response lacks this ID.
            val template = TemplateCache.getTemplateCache()[rootTemplateId]
            getScope().launch { notifyLoadedTemplate(callback, template) }
        } else {
            getScope().launch { notifyNullEmpty(callback) }
        }
    } catch (e: Exception) {
        getScope().launch { notifyNullError(callback) }
    }
}
