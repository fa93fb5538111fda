/*
 * Tells why a network check runs: a play click or a connectivity change.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 触发网络检查的时机 */
enum class CheckNetWorkFrom {
    VIDEO_PLAY_CLICKED,
    NET_CHANGED
}
