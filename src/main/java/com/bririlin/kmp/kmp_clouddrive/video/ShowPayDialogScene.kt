/*
 * Sixteen plain enum constants with no properties or methods, so code using them can rely only on
 * each constant's name and ordinal.
 */
package com.bririlin.kmp.kmp_clouddrive.video

enum class ShowPayDialogScene {
    RESOLUTION_SWITCH_CHANGE,
    AUDIO_EFFECT_PAY,
    VIDEO_AI_SUBTITLE,
    VIDEO_AI_SUBTITLE_PLUS,
    KKVIDEO_PLAY_SPEED,
    KKVIDEO_SVIP,
    KKVIDEO_AI_QUALITY_ENTRY,
    CLOUD_DRIVE_GUIDE_SVIP_ENTRY,
    PRIVILEGE_PANEL_SVIP_PLUS_GUIDE,
    KKVIDEO_CLOUD_SPEED,
    KKVIDEO_CLOUD_SPEEDPLUS,
    KKVIDEO_SPACE,
    KKVIDEO_DOLBY_COMPAT,
    VIDEO_AI_SUBTITLE_REALTIME,
    RESOLUTION_TRIAL,
    AI_HIGHLIGHT
}
