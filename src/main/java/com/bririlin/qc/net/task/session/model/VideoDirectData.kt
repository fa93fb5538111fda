package com.bririlin.qc.net.task.session.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A video's landing page content: its id, the video itself, the address to play it and the
 * result of analysing it.
 */
@Serializable
data class VideoDirectData(
    val id: String? = null,
    val video: Video? = null,
    @SerialName("play_url")
    val playUrl: String? = null,
    val result: VideoDirectResult? = null,
) {
    /** The video of the page, under the name the cards use. */
    val videoInfo: Video?
        get() = video

    /** A video: where it is, its site and title, its size and length, and its media ids. */
    @Serializable
    data class Video(
        val id: String? = null,
        @SerialName("video_url")
        val videoUrl: String? = null,
        val title: String? = null,
        val site: String? = null,
        val width: Int? = null,
        val height: Int? = null,
        @SerialName("total_time")
        val totalTime: Long? = null,
        @SerialName("ums_id")
        val umsId: String? = null,
        val definition: String? = null,
    )
}
