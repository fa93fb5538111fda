package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * How a video template plays: its addresses (url, play and download url), its cover and first
 * frame pictures and the video's size.
 */
@Serializable
data class ASHomeGalbeTixPlayInfo(
    var url: String? = null,
    var playUrl: String? = null,
    var downloadUrl: String? = null,
    var videoImage: String? = null,
    var videoFirstFrameImage: String? = null,
    var videoWidth: Int? = null,
    var videoHeight: Int? = null,
)
