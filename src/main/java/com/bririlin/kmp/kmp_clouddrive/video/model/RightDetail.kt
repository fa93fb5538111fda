/*
 * Holds serialized details of a trial right, and every field falls back to zero when absent.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RightDetail(
    @SerialName("trial_cnt")
    val trialCnt: Int = 0,
    @SerialName("expire_at")
    val expiredAt: Long = 0,
    @SerialName("total_days")
    val totalDays: Int = 0,
    @SerialName("trial_time_sec")
    val trialTimeSec: Int = 0
) {
    /**
     * For callers with no trial time: it passes zero for trialTimeSec.
     */
    constructor(trialCnt: Int, expiredAt: Long, totalDays: Int) : this(trialCnt, expiredAt, totalDays, 0)
}
