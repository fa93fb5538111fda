/*
 * Immutable subtitle state whose defaults show subtitles and use a default-constructed
 * SubtitleSettingInfo.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo

data class GlobalSubtitleState(
    /** 视频字幕是否展示 */
    val show: Boolean = true,
    /** 设置 */
    val setting: SubtitleSettingInfo = SubtitleSettingInfo()
)
