/*
 * Serializable outcome of a report, with success defaulting to false.
 */
package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.Serializable

@Serializable
data class UserActionReportResponse(
    var success: Boolean? = false,
    val code: Int? = null,
    val msg: String? = null,
)
