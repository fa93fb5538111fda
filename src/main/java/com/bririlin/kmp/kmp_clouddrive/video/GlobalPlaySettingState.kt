/*
 * Immutable value holding playback speed, resolution name with its update timestamp, audio effect
 * and speed state; every field has a default, so any subset can be given by name.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedState

data class GlobalPlaySettingState(
    /** 倍速 */
    val playSpeed: PlaySpeed? = null,
    /** 清晰度名称 */
    val resolutionName: String? = null,
    /** 清晰度名称的更新时间 */
    val resolutionNameUpdatedAt: Long = 0L,
    /** 音效 */
    val audioEffect: AudioEffect? = null,
    /** 用户所选倍速与长按手势倍速 */
    val playSpeedState: PlaySpeedState = PlaySpeedState()
) {
    /**
     * Builds a state from speed, resolution and effect alone; the update time is fixed at 0L and
     * playSpeedState takes its default.
     */
    constructor(
        playSpeed: PlaySpeed? = null,
        resolutionName: String? = null,
        audioEffect: AudioEffect? = null
    ) : this(
        playSpeed = playSpeed,
        resolutionName = resolutionName,
        resolutionNameUpdatedAt = 0L,
        audioEffect = audioEffect
    )
}
