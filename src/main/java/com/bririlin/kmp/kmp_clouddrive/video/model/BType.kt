/*
 * Holds the b_type code used for cloud-drive playback, 103.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 播放业务类型 b_type */
object BType {
    const val CLOUD_DRIVE = 103
}
