/*
 * A serializable raw chat message whose metadata and MIME type use snake_case JSON keys; the
 * metadata is any JSON, or null.
 */
package com.bririlin.qc.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class RequestRawChatMessage(
    val content: String,
    @SerialName("meta_data")
    val metaData: JsonElement? = null,
    @SerialName("mime_type")
    val mimeType: String
)
