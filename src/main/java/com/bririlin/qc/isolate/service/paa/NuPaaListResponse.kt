package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.Serializable

/**
 * The new-user suggested-question list the CMS hands over under "ai_chat_welcome_query": a list of
 * entries, of which [QcNuPaaProviderImpl] uses the first. A payload without items decodes with
 * items null.
 */
@Serializable
data class NuPaaListResponse(
    val items: List<AlgResultItem>? = null
)
