/*
 * Groups the string keys that name video rights as compile-time constants, so every comparison
 * uses one spelling.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 视频权益定义
 */
object Right {

    /**
     * 普通
     */
    const val NORMAL = "normal"

    const val SVIP = "svip"

    /**
     * The value does not spell out the constant's name, so compare against this constant rather
     * than a typed string.
     */
    const val SVIP_PLUS = "z_vip"

    /**
     * 部分原画权益
     */
    const val RAW_COUPON = "raw_coupon"

    const val FREE_LIMIT = "free_limit"

    /**
     * 试用1080p
     */
    const val TRIAL_1080P = "trial_1080P"

    /**
     * 试用
     */
    const val TRIAL = "trial"

    /**
     * Starts with TRIAL_PREFIX, as do TRIAL_1080P and both TRIAL_STUDY keys, while TRIAL itself
     * lacks the underscore.
     */
    const val TRIAL_ZHIZHEN = "trial_zhizhen"

    /**
     * 临时试用 1080p
     */
    const val TRIAL_STUDY_1080P = "trial_act_1080p_free_limited"

    /**
     * 临时试用 720p
     */
    const val TRIAL_STUDY_720P = "trial_act_720p_free_limited"

    /**
     * 活动视频试用前缀
     */
    const val TRIAL_ACTIVITY_VIDEO_PREFIX = "trial_video_"

    /**
     * 试用前缀
     */
    const val TRIAL_PREFIX = "trial_"
}
