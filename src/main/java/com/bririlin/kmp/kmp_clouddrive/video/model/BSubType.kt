/*
 * Integer b_sub_type codes, one per cloud-drive playback scene, numbered 1 through 7; as const
 * vals they are inlined at use sites.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 网盘播放的业务子类型 b_sub_type */
object BSubType {
    const val CLOUD_DRIVE_VIDEO_PLAYER = 1
    const val CLOUD_DRIVE_VIDEO_PREVIEW = 2
    const val CLOUD_DRIVE_SERIES_PLAYER = 3
    const val CLOUD_DRIVE_CAR_BACKUP = 4
    const val CLOUD_DRIVE_SHARE_DETAIL_PREVIEW = 5
    const val CLOUD_DRIVE_GROUP_PLAY = 6
    const val CLOUD_DRIVE_DUANJU_PLAYER = 7
}
