package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.Serializable

/**
 * One entry of a suggested-question result list: its recommended [items] and the [extra]
 * pass-through (read by the new-user source), and the type and texts [QcPaaAlgResponseDataList]
 * prints. Every field may be absent and then stays null.
 */
@Serializable
data class AlgResultItem(
    val items: List<QcRecommendItem>? = null,
    val extra: String? = null,
    val innerType: String? = null,
    val text: String? = null,
    val subText: String? = null,
    val fileObject: String? = null,
)
