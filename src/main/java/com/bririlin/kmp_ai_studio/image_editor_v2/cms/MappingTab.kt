package com.bririlin.kmp_ai_studio.image_editor_v2.cms

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A resource tab an image label maps to. */
@Serializable
data class MappingTab(
    @SerialName("tab_name")
    val tabName: String,
)
