package com.bririlin.kmp.kmp_clouddrive.video.model

/** 视频模型里共用的常量 */
object VideoConstant {
    /** 杜比音频的类型标识 */
    const val DOLBY_TYPE = "dolby"
}
