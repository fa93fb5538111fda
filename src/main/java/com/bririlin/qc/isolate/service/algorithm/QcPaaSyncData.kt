package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// {"push_type": "offline_paa","offline_paa_ids": ["offline_test_id1", "offline_test_id2"]}
@Serializable
data class QcPaaSyncData(
    @SerialName("push_type") val pushType: String? = null,
    @SerialName("offline_paa_ids") val offlinePaaIds: List<String>? = null,
)
