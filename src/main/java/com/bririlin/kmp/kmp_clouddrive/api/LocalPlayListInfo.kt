package com.bririlin.kmp.kmp_clouddrive.api

import com.bririlin.kmp.kmp_clouddrive.video.PlayItem

/** One page of the downloaded videos played from the phone, as [CloudDriveVideoService.requestLocalPlayList] gives it. */
data class LocalPlayListInfo(
    val playList: List<PlayItem> = emptyList(),
)
