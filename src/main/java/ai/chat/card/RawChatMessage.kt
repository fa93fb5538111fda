/*
 * Serializable chat message with content, optional JSON metadata and a MIME type, stored under
 * snake_case JSON keys.
 */
package ai.chat.card

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * meta_data may be absent when decoding, because it defaults to null.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.agent.net.ZDRequestRawChatMessage")
data class RawChatMessage(
    @SerialName("content") val content: String,
    @SerialName("meta_data") val metaData: JsonElement? = null,
    @SerialName("mime_type") val mimeType: String
) {
    override fun toString(): String {
        return "ZDRequestRawChatMessage(content=$content, metaData=$metaData, mimeType=$mimeType)"
    }
}
