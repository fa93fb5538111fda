/*
 * Serializable chat message with text content, a MIME type and optional JSON metadata that may be
 * absent when decoding, using snake_case keys and a fixed serial name.
 */
package app.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("com.bririlin.kmp_ai_studio.agent.net.ZDRequestRawChatMessage")
data class ZDRequestRawChatMessage(
    val content: String,
    @SerialName("meta_data")
    val metaData: JsonElement? = null,
    @SerialName("mime_type")
    val mimeType: String,
)
