package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * The text shown for a resolution.
 */
object ResolutionTextUtil {
    /**
     * The title the item's play info gives the resolution named [resolutionKey]; else the
     * standard label of that name ("super" -> 超清...); else [fallbackName], else the key.
     */
    fun getDisplayName(resolutionKey: String?, itemState: CloudPlayerItemState, fallbackName: String?): String {
        val title = itemState.playInfo?.videoList
            ?.firstOrNull { it.name == resolutionKey }
            ?.displayTitle
        if (!title.isNullOrEmpty()) return title
        val label = resolutionKey?.let { QualityLabels.INSTANCE.getResolutionNames()[it] }
        if (!label.isNullOrEmpty()) return label
        return fallbackName ?: resolutionKey.orEmpty()
    }
}
