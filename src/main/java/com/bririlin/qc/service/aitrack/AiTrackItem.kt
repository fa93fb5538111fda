package com.bririlin.qc.service.aitrack

import kotlinx.serialization.Serializable

/** One tracked topic of an AI tracking card: its [name], its [type] and the request it came from. */
@Serializable
data class AiTrackItem(
    val name: String? = null,
    val type: String? = null,
    val request: AlgRecommendationRequest? = null,
)
