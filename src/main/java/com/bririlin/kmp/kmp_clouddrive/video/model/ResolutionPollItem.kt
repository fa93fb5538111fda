/*
 * Holds two serialized resolution-poll fields, which fall back to false and zero when absent.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResolutionPollItem(
    @SerialName("support_m3u8_qv")
    val supportM3u8Qv: Boolean = false,
    @SerialName("tq_gap")
    val tqGap: Int = 0,
)
