/*
 * Holds optional SSE debug fields for kotlinx serialization; each defaults to null, so an absent
 * key stays null.
 */
package app.chat.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * SSE调试信息
 */
@Serializable
class SseDebugInfo {
    val mainHost: String? = null
    /**
     * JsonObject keeps this nested JSON untyped rather than mapping it to a fixed class.
     */
    val sseBucket: JsonObject? = null
    val chatSseRequestAgg: String? = null
    val chatSseExtHeader: JsonObject? = null
    val debugInfo: JsonObject? = null
    val debug: String? = null
}
