package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.Serializable

/** A tag the image was marked with by the tagging algorithm; [major] marks the main subject. */
@Serializable
data class LabelInfo(
    val label: String = "",
    val major: Boolean = false,
)
