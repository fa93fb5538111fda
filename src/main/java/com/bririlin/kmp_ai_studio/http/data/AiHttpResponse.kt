package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * One adjustable parameter of an editor node (an effect intensity): the param key, its label and
 * the current value between minValue and maxValue. The panels show value * 100.
 */
@Serializable
data class AiHttpResponse(
    @SerialName("key")
    val key: String = "",
    @SerialName("value")
    var value: Float = 0f,
    @SerialName("min_value")
    var minValue: Float = 0f,
    @SerialName("max_value")
    var maxValue: Float = 1f,
    @SerialName("extra")
    val extra: JsonObject? = null,
    @SerialName("label")
    val label: String = "",
) {
    /** The label shown beside the seek bar. */
    val title: String
        get() = label

    /** The current value, the fraction the seek bar shows as a percentage. */
    val intensity: Float
        get() = value

    /**
     * Turns a value given on the 0..100 scale into the 0..1 scale the panels work in (36 -> 0.36);
     * the bounds are scaled the same way.
     */
    fun normalize() {
        value /= 100f
        minValue /= 100f
        maxValue /= 100f
    }
}
