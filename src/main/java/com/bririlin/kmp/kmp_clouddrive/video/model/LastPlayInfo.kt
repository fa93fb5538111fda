package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 上次播放到的位置：time 为服务端记录的时间，lastPosition 为本地记录的位置 */
@Serializable
data class LastPlayInfo(
    val time: Long = 0L,
    @SerialName("last_position")
    val lastPosition: Int = 0,
)
