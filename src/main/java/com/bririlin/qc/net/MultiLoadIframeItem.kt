/*
 * A serializable card-package item: its type, raw JSON content, and source sequence, read from
 * source_seq.
 */
package com.bririlin.qc.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class MultiLoadIframeItem(
    val type: String? = null,
    val content: JsonElement? = null,
    @SerialName("source_seq") val sourceSeq: String? = null
)
