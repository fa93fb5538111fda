package com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol

import kotlinx.serialization.Serializable

/**
 * The canvas of a draft: its size in pixels (0 means "the size of the base image") and the
 * colour behind the layers, as #AARRGGBB.
 */
@Serializable
data class DraftCanvasConfig(
    val width: Int = 0,
    val height: Int = 0,
    val backgroundColor: String = "#00000000",
)
