/*
 * Runs fetch and, if it throws anything, cancellation included, returns what fallback builds from
 * that throwable.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse

private suspend fun AIStudioDataAPI.fetchWithFallback(
    fetch: suspend () -> AIStudioResponse,
    fallback: (Throwable) -> AIStudioResponse
): AIStudioResponse {
    return try {
        fetch()
    } catch (throwable: Throwable) {
        fallback(throwable)
    }
}
