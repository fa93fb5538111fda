/*
 * Fetches the legacy and goodSupport resource sources concurrently in the caller's scope, turns
 * each failure into a code -1 response, merges the two data payloads and returns one response.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// ═══════════════════════════════════════════════════════════════════
// 接口调用：并发请求 legacy + goodSupport，然后合并
// ═══════════════════════════════════════════════════════════════════

/**
 * 并发请求 legacy 数据源和 goodSupport 数据源，合并结果。
 *
 * 工作流程：
 * 1. 并发发起 legacy + goodSupport 两个请求
 * 2. 各自独立处理错误（单个失败不影响另一个）
 * 3. 使用 [AIStudioDataAPI.mergeResponses] 合并
 * 4. 对合并后的 allTabs 条目及 color / mosaic / quick_export 条目执行 propagateToWrappers()
 */
internal suspend fun CoroutineScope.fetchAiStudioResource(): AiStudioResourceResponse {
    // Both requests start before either is awaited, so their network time overlaps.
    val legacyDeferred = async { fetchAiStudioResourceFromLegacyFallback() }
    val goodSupportDeferred = async { fetchAiStudioResourceFromGoodSupportFallback() }

    val legacyResult = try { legacyDeferred.await() } catch (e: Throwable) {
        AiStudioResourceResponse(code = -1, msg = e.message ?: "Network error", data = null)
    }
    val goodSupportResult = try { goodSupportDeferred.await() } catch (e: Throwable) {
        AiStudioResourceResponse(code = -1, msg = e.message ?: "Network error", data = null)
    }

    // A failed source contributes null data to the merge.
    val merged = AIStudioDataAPI.mergeResponses(legacyResult.data, goodSupportResult.data)

    // 对合并后 allTabs 的所有条目执行 propagateToWrappers
    merged?.getAllTabs()?.forEach { it.propagateToWrappers() }
    // find takes only the first uiTab with each id, so later tabs with a duplicate tabId are not
    // propagated.
    merged?.uiTabs?.find { it.tabId == "color" }?.propagateToWrappers()
    merged?.uiTabs?.find { it.tabId == "mosaic" }?.propagateToWrappers()
    merged?.uiTabs?.find { it.tabId == "quick_export" }?.propagateToWrappers()

    return if (merged != null) {
        AiStudioResourceResponse(code = 0, msg = "ok", data = merged)
    } else {
        // When legacy has code 0 and goodSupport reports "timeout", msg becomes "timeout". When
        // both fail, legacy's message wins.
        AiStudioResourceResponse(
            code = -1,
            msg = if (legacyResult.code != 0) legacyResult.msg else goodSupportResult.msg,
            data = null
        )
    }
}
