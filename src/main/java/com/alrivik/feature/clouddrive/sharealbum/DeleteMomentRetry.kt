/*
 * Attempts 0 and 1 sleep one second and then return true; later attempts return false.
 */
package com.alrivik.feature.clouddrive.sharealbum

import kotlinx.coroutines.delay

/** 最多重试2次，每次间隔1s */
internal suspend fun deleteMomentRetry(attempt: Long): Boolean {
    if (attempt + 1 < 3L) {
        delay(1000L)
        return true
    }
    return false
}
