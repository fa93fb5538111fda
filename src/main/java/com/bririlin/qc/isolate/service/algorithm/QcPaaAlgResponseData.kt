/*
 * Serializable algorithm response listing recommended items along with their show type, expiry,
 * scene, session and offline PAA ids.
 */
package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so keys absent from the JSON decode as null;
 * expired_ts stays an unparsed string.
 */
@Serializable
data class QcPaaAlgResponseData(
    @SerialName("recommend")
    val recommend: List<QcRecommendItem>? = null,

    @SerialName("show_type")
    val showType: String? = null,

    // expiredTimestamp
    @SerialName("expired_ts")
    val expiredTs: String? = null,

    @SerialName("scene")
    val scene: String? = null,

    @SerialName("session_id")
    val sessionId: String? = null,

    @SerialName("offline_paa_ids")
    val offlinePaaIds: List<String>? = null
)
