/*
 * Serializable request body sent for a recommendation, mapping snake_case JSON keys to properties
 * and wrapping the payload in data.
 */
package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only req_id and data are non-null and without defaults; caid defaults to an empty string.
 */
@Serializable
data class QcAlgRecommendationRequest(
    @SerialName("biz_id")
    val bizId: String? = null,

    @SerialName("req_id")
    val req_id: String,

    @SerialName("prod_id")
    val prod_id: String?,

    @SerialName("system")
    val system: String?,

    @SerialName("caid")
    val caid: String = "",

    @SerialName("session_id")
    val sessionId: String? = null,

    @SerialName("data")
    val data: QcAlgPaaRequestData
)
