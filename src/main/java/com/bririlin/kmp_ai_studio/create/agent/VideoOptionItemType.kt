package com.bririlin.kmp_ai_studio.create.agent

/**
 * How a video model option is shown, by the type string of the option config: boxes to pick a
 * value from (resolution, duration) or an on/off switch.
 */
enum class VideoOptionItemType(val value: String) {
    BOX_SELECT("box_select"),
    TOGGLE("video_toggle"),
}
