/*
 * Which tap toggles pause and play, with the integer kept in storage.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 暂停/播放的手势方式，value 为存储值 */
enum class PausePlayWay(val value: Int) {
    SingleTap(0),
    DoubleTap(1)
}
