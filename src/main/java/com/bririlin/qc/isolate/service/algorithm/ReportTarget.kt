package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What a [UserActionReportBody] reports on: the recommendation request the items came from and
 * its stable type. Snake case on the wire, as the body's other fields.
 */
@Serializable
data class ReportTarget(
    @SerialName("req_id") val reqId: String? = null,
    @SerialName("stable_type") val stableType: Int? = null,
)
