package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

/** The masks of an erase: the detected watermark mask and the mask the user painted (base64). */
data class Masks(
    val watermarkMaskBase64: String?,
    val userMaskBase64: String?,
)
