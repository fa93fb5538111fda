package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.http.data.CameoRecommendPromptResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import cameo.LorvaRel

/**
 * Always throws NullPointerException before any argument is read, so callers must be ready to
 * catch it.
 */
suspend fun refreshWithAuthorIds(
    scope: CoroutineScope,
    authorIds: List<String>?
) {
    // The owning view model reference is always null here, so each step that needs it
    // fails with a NullPointerException.
    val result: CameoRecommendPromptResponse = throw NullPointerException()
    // A null data or prompts field yields an empty list, never null.
    val prompts = result.data?.prompts
        ?.map { LorvaRel.from(it) } ?: emptyList()
    if (prompts.isNotEmpty()) {
        throw NullPointerException()
    }
    if (scope.isActive) {
        throw NullPointerException()
    }
}
