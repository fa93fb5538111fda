/*
 * Chooses a resume position. The given info wins if its position is positive. Otherwise a positive
 * local progress from CodecCapability replaces it, and if there is none the given info is returned
 * unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.CodecCapability
import com.bririlin.kmp.kmp_clouddrive.video.model.LastPlayInfo

suspend fun getLastPlayInfoWithLocalFallback(
    fileId: String,
    lastPlayInfo: LastPlayInfo?,
): LastPlayInfo? {
    if (fileId.isEmpty()) return lastPlayInfo
    if ((lastPlayInfo?.lastPosition ?: 0) > 0) return lastPlayInfo

    val localHistoryProgress = CodecCapability.getLocalPlayProgress(fileId) ?: return lastPlayInfo
    if (localHistoryProgress <= 0) return lastPlayInfo
    return LastPlayInfo(lastPosition = localHistoryProgress)
}
