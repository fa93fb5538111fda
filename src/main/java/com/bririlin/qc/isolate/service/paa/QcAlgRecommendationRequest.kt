/*
 * Holds the payload of an algorithm recommendation request; kotlinx.serialization writes each
 * property under its SerialName key, or its own name where none is given.
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.qc.isolate.service.algorithm.QcAlgPaaRequestData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without defaults, including the nullable prod_id and system, must be present when
 * decoding; version falls back to "2".
 */
@Serializable
data class QcAlgRecommendationRequest(
    @SerialName("biz_id")
    val bizId: String? = null,
    @SerialName("req_id")
    val reqId: String,
    @SerialName("prod_id")
    val prodId: String?,
    val system: String?,
    val caid: String = "",
    @SerialName("session_id")
    val sessionId: String? = null,
    val version: String = "2",
    val data: QcAlgPaaRequestData,
)
