package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 独立音频流的信息：播放地址与编码 */
@Serializable
data class AudioInfo(
    val url: String? = null,
    @SerialName("audio_codec")
    val audioCodec: String? = null,
)
