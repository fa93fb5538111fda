package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A special effect function a generation used (the "functions" of its parameters): the effect's id
 * and type, as the remaining-times query reads them back ("effect_id", "effect_type").
 */
@Serializable
data class IdeaFunction(
    @SerialName("effect_id")
    var effectId: String? = null,
    @SerialName("effect_type")
    var effectType: Int? = null,
)
