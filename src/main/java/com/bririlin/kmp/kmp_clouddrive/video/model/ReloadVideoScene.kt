/*
 * Why a video is reloaded; Default is an alias of DEFAULT for callers that use that spelling.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 重新加载视频的场景 */
enum class ReloadVideoScene {
    DEFAULT,
    SWITCH_DOLBY_AUDIO;

    companion object {
        /** 与 DEFAULT 相同 */
        @JvmField
        val Default: ReloadVideoScene = DEFAULT
    }
}
