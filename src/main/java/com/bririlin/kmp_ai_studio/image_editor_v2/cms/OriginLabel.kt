/*
 * Holds an origin label and its mapping tabs, serialized under the keys origin_label and
 * mapping_tabs.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.cms

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OriginLabel(
    @SerialName("origin_label")
    val originLabel: String,
    @SerialName("mapping_tabs")
    val mappingTabs: List<MappingTab>,
)
