package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 视频转码状态常量
 */
object TransStatus {

    /** 原始状态，未开始转码 */
    const val RAW = "raw"

    /** 转码中 */
    const val TRANSCODING = "transcoding"

    /** 冷归档 */
    const val ARCHIVE = "archive"

    /** 转码成功 */
    const val SUCCESS = "success"

    /** 转码失败 */
    const val FAIL = "fail"

    /** 是否处于等待状态（转码中或冷归档） */
    fun isWaiting(status: String?): Boolean =
        status == TRANSCODING || status == ARCHIVE
}
