package com.bririlin.kmp.kmp_clouddrive.video.model

/** 视频的一条音轨：index 为内核中的音轨序号，isPlugin 表示外挂（如杜比）音轨 */
data class AudioTrackInfo(
    val index: Int,
    val title: String? = null,
    val language: String? = null,
    val isPlugin: Boolean = false,
)
