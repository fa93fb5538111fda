package com.bririlin.kmp_ai_studio.agent.net

import kotlinx.serialization.Serializable

/**
 * One image of a generated image card: its material id, address, size and, in the material
 * list, the name it is referred to by ("image_0"...).
 */
@Serializable
data class BookCaptureProcessor(
    val materialId: String = "",
    val url: String? = null,
    val height: Int = 0,
    val width: Int = 0,
    val sourceName: String? = null,
)
