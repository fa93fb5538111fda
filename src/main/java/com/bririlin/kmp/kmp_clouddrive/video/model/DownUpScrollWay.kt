/*
 * Vertical swipe behaviour; value is the stored int, 0 for changing video and 1 for volume and
 * brightness.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 上下滑动手势的作用：切换视频或调节音量亮度，value 为存储值 */
enum class DownUpScrollWay(val value: Int) {
    ChangeVideo(0),
    VolumeLight(1)
}
