/*
 * Serializable holder of optional debug values, some plain strings and some kept as untyped
 * JsonObject trees, with every field defaulting to null.
 */
package app.qa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
@SerialName("com.bririlin.qc.api.QcSseDebugInfo")
class SseDebugInfo {
    val mainHost: String? = null

    val sseBucket: JsonObject? = null

    val chatSseRequestAgg: String? = null

    val chatSseExtHeader: JsonObject? = null

    val debugInfo: JsonObject? = null

    val debug: String? = null
}
