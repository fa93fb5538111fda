package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/** 清晰度名称的取值 */
object ResolutionHelper {
    /** 默认清晰度名称：当前清晰度的名称；没有时会员为 super，其他为 high */
    @JvmStatic
    fun getDefaultResolutionName(isVip: Boolean, currentResolution: Resolution?): String =
        currentResolution?.name?.takeIf { it.isNotEmpty() } ?: if (isVip) "super" else "high"
}
