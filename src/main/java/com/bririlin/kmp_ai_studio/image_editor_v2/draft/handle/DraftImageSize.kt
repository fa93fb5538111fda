package com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle

import kotlinx.serialization.Serializable

/** The stored size of a draft image, and when that record was last written. */
@Serializable
data class DraftImageSize(
    val width: Int = 0,
    val height: Int = 0,
    val updateTime: String = "",
)
