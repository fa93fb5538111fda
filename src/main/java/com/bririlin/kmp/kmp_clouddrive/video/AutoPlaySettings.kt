package com.bririlin.kmp.kmp_clouddrive.video

import tracker.AnalyticsKey
import tracker.EventTracker

/** 自动连播相关的用户设置 */
object AutoPlaySettings {
    /** 播完后是否自动播放推荐视频，默认开启 */
    @JvmStatic
    fun isAutoPlayRecommendOn(): Boolean =
        EventTracker.Analytics.getBoolean(AnalyticsKey.CLOUD_PLAYER, "cloud_talroro_auto_play_recommend", true)
}
