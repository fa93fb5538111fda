package com.bririlin.qc.service.aitrack

import kotlinx.serialization.Serializable

/**
 * The content of an AI tracking card, as the answer carries it: [status] is "complete" once the
 * tracked items are final (anything else is still loading), [message] a note shown once as a toast
 * or reported with an empty result, and [items] the tracked topics.
 */
@Serializable
data class AiTrackResponse(
    val status: String = "",
    val message: String? = null,
    val items: List<AiTrackItem> = emptyList(),
)
