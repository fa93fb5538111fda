/*
 * Fetches details for several template IDs in one request and merges them into the shared
 * TemplateCache; errors, including a null response, are ignored.
 */
package com.bririlin.kmp_ai_studio.cameo.cache

import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI

internal suspend fun batchLoadTemplates(rootTemplateIds: List<String>) {
    try {
        val response = AIStudioDataAPI.batchGetTemplateDetail(rootTemplateIds, true)!!
        if (response.code == 0) {
            response.data?.templates?.associateBy { it.id ?: "" }
                ?.let { TemplateCache.getTemplateCache().putAll(it) }
        }
    } catch (e: Exception) {
        // 批量拉取失败时忽略
    }
}
