/*
 * Fills the 0.8–1.0 progress range after a one-second wait. Each second it adds 0.02 and reports
 * 0.8 plus the running total, and it stops once the total reaches 0.2.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import kotlinx.coroutines.delay

/**
 * 恢复进度
 */
suspend fun reportRestoreProgress(
    progressListener: ((progress: Float, totalRestored: Int, extra: Map<String, Any>) -> Unit)?
) {
    delay(1000)
    var currentProgress = 0.0f
    while (currentProgress < 0.2f) {
        currentProgress += 0.02f
        val restoreProgress = 0.8f + currentProgress
        progressListener?.invoke(restoreProgress, 1, emptyMap())
        delay(1000)
    }
}
