package com.bririlin.qc.service.aitrack

import kotlinx.serialization.Serializable

/** The request a tracked item came from; [id] is its request id. */
@Serializable
data class AlgRecommendationRequest(
    val id: String? = null,
)
