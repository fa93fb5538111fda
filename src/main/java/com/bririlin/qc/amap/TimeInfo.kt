/*
 * Holds a start time, read from the JSON key "starttime", and a list of elements; missing keys
 * decode to null.
 */
package com.bririlin.qc.amap

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TimeInfo(
    @SerialName("starttime") val startTime: Long? = null,
    val elements: List<TimeElement>? = null
)
