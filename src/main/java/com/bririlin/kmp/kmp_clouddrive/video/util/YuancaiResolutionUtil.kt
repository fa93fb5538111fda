package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * "Yuancai" (original colour) is a Dolby Vision stream played in its compatible mode.
 */
object YuancaiResolutionUtil {
    /** Whether the item's play info offers such a stream. */
    fun hasYuancaiResolution(itemState: CloudPlayerItemState): Boolean =
        itemState.playInfo?.videoList?.any { it.isDolbyVisionCompat() } ?: false
}
