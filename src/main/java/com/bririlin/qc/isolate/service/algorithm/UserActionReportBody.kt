package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// -------- 请求 DTO --------
@Serializable
data class UserActionReportBody(
    val uid: String? = null,
    @SerialName("user_type") val userType: String? = null,
    val actions: List<ActionItem> = emptyList(),
    val extra: ReportTarget? = null,
    val params: ParamItem? = null,
    val scene: String? = null,
    val from: String? = null,
)
