package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable
import reco.RecoPayload

/**
 * Templates recommended for the editor panel.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class AIUgcEditorRecommendResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: RecoPayload? = null,
) : AIStudioResponse()
