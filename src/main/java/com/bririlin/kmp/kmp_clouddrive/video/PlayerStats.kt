package com.bririlin.kmp.kmp_clouddrive.video

/**
 * Keeps page-level and item-level stats together; both are required.
 */
class PlayerStats(
    val pageStat: VideoSourceInfo,
    val itemStat: VideoSubtitleInfo2,
)
