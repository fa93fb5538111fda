/*
 * Serializable report message that maps the snake_case keys mime_type and meta_data onto camelCase
 * properties.
 */
package com.bririlin.qc.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * metaData stays a raw JsonElement, so any JSON shape is kept without decoding.
 */
@Serializable
data class ReportChatResponseMessage(
    @SerialName("mime_type") val mimeType: String? = null,
    val content: String? = "",
    @SerialName("meta_data") val metaData: JsonElement? = null,
    val status: String? = null,
)
