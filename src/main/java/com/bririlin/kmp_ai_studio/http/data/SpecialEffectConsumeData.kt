package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 特效 - 消耗剩余次数响应数据
 */
@Serializable
data class SpecialEffectConsumeData(
    @SerialName("used_times") val usedTimes: Int? = null,
    @SerialName("left_times") val leftTimes: Int? = null,
    @SerialName("processing_cnt") val processingCnt: Int? = null,
    @SerialName("left_concurrency") val leftConcurrency: Int? = null
)
