package com.bririlin.qc.net.task.session.model

import kotlinx.serialization.Serializable

/**
 * The answer to asking for a video's landing page content: [status] 0 is success, [code] and
 * [msg] tell the failure otherwise, and [data] holds the video.
 */
@Serializable
data class GetVideoDirectResponse(
    val status: Int = 0,
    val code: String? = null,
    val msg: String? = null,
    val data: VideoDirectData? = null,
)
