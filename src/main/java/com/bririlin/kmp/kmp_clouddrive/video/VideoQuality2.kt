/*
 * Represents a video quality choice as either smart quality or a named resolution, which may be
 * null.
 */
package com.bririlin.kmp.kmp_clouddrive.video

sealed class VideoQuality2 {

    /**
     * 智能画质
     */
    data object SmartQuality : VideoQuality2()

    /**
     * 清晰度
     */
    data class Quality(
        val resolutionName: String?,
    ) : VideoQuality2()

}
