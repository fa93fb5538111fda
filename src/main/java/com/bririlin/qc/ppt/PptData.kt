package com.bririlin.qc.ppt

import kotlinx.serialization.Serializable

/**
 * What a PPT parse gives back: the id of the PPT when it is made, else of its outline, else of
 * the parse itself; the preview opens the first one present.
 */
@Serializable
data class PptData(
    val pptId: String? = null,
    val outlineId: String? = null,
    val parseId: String? = null,
)
