package com.bririlin.kmp.kmp_clouddrive.video.model

/** 用户手动设置并保存的片头、片尾时长（毫秒） */
data class VideoPreviewSaveData(
    val headDuration: Long = 0L,
    val tailDuration: Long = 0L,
)
