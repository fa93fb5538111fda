/*
 * Lists the video polling kinds, each with a numeric code from 1 to 4 and a stat label.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stat

enum class VideoPollingType(
    val value: Int,
    val description: String,
) {
    RESOLUTION_POLLING(1, "resolution"),
    EPISODE_POLLING(2, "anthology"),
    START_PLAY_POLLING(3, "video_play"),
    SMART_POLLING(4, "smart");

    companion object
}
