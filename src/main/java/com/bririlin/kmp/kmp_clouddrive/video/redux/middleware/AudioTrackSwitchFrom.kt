/*
 * Marks whether an audio track switch came from normal flow or the user.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

// 音轨信息来源
enum class AudioTrackSwitchFrom {
    COMMON,         // 普通场景
    BY_USER         // 用户手动切换
}
