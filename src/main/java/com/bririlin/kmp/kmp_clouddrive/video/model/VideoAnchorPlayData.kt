package com.bririlin.kmp.kmp_clouddrive.video.model

/** 某个目录（pfid）下视频的片头片尾设置，未设置时 data 为空 */
data class VideoAnchorPlayData(
    val pfid: String,
    val data: VideoAnchorData? = null,
)
