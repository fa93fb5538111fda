package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * PAA数据同步数据
 */
@Serializable
data class QcPaaSyncData(
    @SerialName("push_type") val pushType: String? = null,
    @SerialName("offline_paa_ids") val offlinePaaIds: List<String>? = null
)
